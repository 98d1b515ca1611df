package com.qualadex.prototype

import kotlinx.serialization.Serializable

/** Serializable course record. */
@Serializable
data class RemoteCourse(
    val id: String,
    val name: String,
    val day: Int,
    val weeksRaw: String = "",
    val location: String = "",
    val colorKey: String = "",
    val scheduleMode: String = "direct",
    val templateId: String? = null,
    val slotIds: List<String> = emptyList(),
    val startTime: String? = null,
    val endTime: String? = null,
    val className: String = ""
)
