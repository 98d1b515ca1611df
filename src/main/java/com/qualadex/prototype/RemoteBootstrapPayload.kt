/*
 * Models one serialized bootstrap response that bundles settings, time templates, courses and
 * overrides into a single decoded object.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

/**
 * Only meta and is_admin have defaults, so input may omit just those two keys; every other field
 * is required when decoding.
 */
@Serializable
data class RemoteBootstrapPayload(
    val ok: Boolean,
    val settings: RemoteSettings,
    val timeTemplates: List<RemoteTemplate>,
    val courses: List<RemoteCourse>,
    val overrides: List<RemoteOverride>,
    val meta: RemoteMeta? = null,
    val is_admin: Boolean = false
)
