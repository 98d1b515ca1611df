/*
 * Serializable template record whose slots default to an empty list when absent from input.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class RemoteTemplate(
    val id: String,
    val name: String,
    val slots: List<RemoteSlot> = emptyList(),
)
