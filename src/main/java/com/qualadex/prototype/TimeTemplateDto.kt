/*
 * Serializable named template that groups an ordered list of time slots under one id.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class TimeTemplateDto(
    val id: String,
    val name: String,
    val slots: List<TimeSlotDto>,
)
