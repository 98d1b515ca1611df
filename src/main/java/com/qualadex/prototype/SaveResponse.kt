package com.qualadex.prototype

import kotlinx.serialization.Serializable

/**
 * Response body of a save request.
 *
 * `ok` is required; `error` and `meta` may be absent and default to null.
 */
@Serializable
data class SaveResponse(
    val ok: Boolean,
    val error: String? = null,
    val meta: RemoteMeta? = null,
)
