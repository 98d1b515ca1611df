/*
 * Serializable pairing of a payload with a version string that defaults to empty.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
internal data class CloudCache(
    val payload: PrototypePayload,
    val version: String = "",
)
