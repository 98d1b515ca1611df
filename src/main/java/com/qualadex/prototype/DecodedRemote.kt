/*
 * Bundles a decoded schedule payload with its version string and an admin flag.
 */
package com.qualadex.prototype

internal data class DecodedRemote(val payload: PrototypePayload, val version: String, val isAdmin: Boolean)
