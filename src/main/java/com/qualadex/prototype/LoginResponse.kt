/*
 * Serializable login reply: a success flag, plus an error that decodes as null when absent.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginResponse(val ok: Boolean, val error: String? = null)
