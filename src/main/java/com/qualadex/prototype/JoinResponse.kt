/*
 * Holds a decoded join reply: an ok flag, optional error, class and teacher identity, role flags,
 * and optional settings, templates, courses, overrides and meta.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

/**
 * Every property except ok has a default, so input may omit them, but input lacking ok fails to
 * decode.
 */
@Serializable
internal data class JoinResponse(
    val ok: Boolean,
    val class_id: String = "",
    val class_name: String = "",
    val error: String? = null,
    val settings: RemoteSettings? = null,
    val timeTemplates: List<RemoteTemplate> = emptyList(),
    val courses: List<RemoteCourse> = emptyList(),
    val overrides: List<RemoteOverride> = emptyList(),
    val meta: RemoteMeta? = null,
    val is_admin: Boolean = false,
    val is_teacher: Boolean = false,
    val teacher_id: String = "",
    val teacher_name: String = "",
    val teacher_token: String = "",
)
