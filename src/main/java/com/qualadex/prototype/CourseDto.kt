/*
 * Serializable data class holding one course's fields as strings, ints and a string list; the last
 * five properties have defaults, so decoding succeeds when input omits them.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class CourseDto(
    val id: String,
    val name: String,
    val day: Int,
    val weeksRaw: String,
    val location: String,
    val colorKey: String,
    val scheduleMode: String,
    val templateId: String? = null,
    val slotIds: List<String> = emptyList(),
    val startTime: String? = null,
    val endTime: String? = null,
    val className: String = ""
)
