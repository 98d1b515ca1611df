/*
 * Serializable settings record holding term name, start date as text, week count and special
 * dates, which may be omitted when decoding.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class SettingsDto(
    val termName: String,
    val semesterStart: String,
    val totalWeeks: Int,
    val specialDates: List<SpecialDateDto> = emptyList(),
)
