/*
 * Serializable time slot holding an id, a label, and start and end times as unparsed strings.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class TimeSlotDto(
    val id: String,
    val label: String,
    val startTime: String,
    val endTime: String,
)
