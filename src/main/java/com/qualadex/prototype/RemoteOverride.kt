package com.qualadex.prototype

import kotlinx.serialization.Serializable

/** Serializable override record, as the cloud sends it. */
@Serializable
data class RemoteOverride(
    val date: String,
    val courseId: String,
    val action: String,
    val scheduleMode: String = "direct",
    val templateId: String? = null,
    val slotIds: List<String> = emptyList(),
    val startTime: String? = null,
    val endTime: String? = null,
    val day: Int? = null,
    val location: String? = null,
    val note: String? = null,
)
