/*
 * Serializable special-date record whose effectiveDay and note may be omitted from input,
 * defaulting to null.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class RemoteSpecialDate(
    val date: String,
    val type: String,
    val effectiveDay: Int? = null,
    val note: String? = null,
)
