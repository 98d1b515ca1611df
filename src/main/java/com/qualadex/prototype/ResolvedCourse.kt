package com.qualadex.prototype

import java.time.LocalTime

/**
 * Defaults describe a course that is not current and not overridden; equality compares every
 * field.
 */
internal data class ResolvedCourse(
    val courseId: String,
    val name: String,
    val day: Int,
    val startTime: LocalTime,
    val endTime: LocalTime,
    val location: String,
    val colorKey: String,
    val dayLabel: String,
    val detailText: String,
    val scheduleSource: ScheduleSource,
    val isNow: Boolean = false,
    val isOverride: Boolean = false,
    val note: String? = null,
    val className: String = "",
)
