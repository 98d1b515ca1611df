/*
 * Serializable record whose fields default to an empty string, null and zero when missing from the
 * input.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class RemoteMeta(
    val version: String = "",
    val updated_at: String? = null,
    val count: Int = 0,
)
