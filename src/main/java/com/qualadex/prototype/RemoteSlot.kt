/*
 * Serializable slot with no defaults, so decoding fails unless all four string keys are present.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class RemoteSlot(
    val id: String,
    val label: String,
    val startTime: String,
    val endTime: String
)
