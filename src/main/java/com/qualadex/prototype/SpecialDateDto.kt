/*
 * Serializable special-date entry with date and type kept as raw strings; effectiveDay and note
 * may be omitted.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class SpecialDateDto(
    val date: String,
    val type: String,
    val effectiveDay: Int? = null,
    val note: String = "",
)
