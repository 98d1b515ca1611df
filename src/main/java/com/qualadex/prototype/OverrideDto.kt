package com.qualadex.prototype

import kotlinx.serialization.Serializable

/**
 * One course's exception on one date: action "cancel" drops it, "move" re-times it by the fields
 * below. A move's absent day and location keep the course's own.
 */
@Serializable
data class OverrideDto(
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
