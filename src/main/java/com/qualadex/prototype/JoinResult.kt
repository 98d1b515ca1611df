/*
 * Carries the joined class's id and name, with teacher flag and token defaulting to false and
 * empty.
 */
package com.qualadex.prototype

internal data class JoinResult(
    val classId: String,
    val className: String,
    val isTeacher: Boolean = false,
    val teacherToken: String = "",
)
