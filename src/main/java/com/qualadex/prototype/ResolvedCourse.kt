/*
 * Carries one course entry as plain values; isOngoing and isMoved default to false, overrideNote
 * to null and className to empty when not given.
 */
package com.qualadex.prototype

import java.time.LocalTime

data class ResolvedCourse(
    val id: String,
    val name: String,
    val day: Int,
    val startTime: LocalTime,
    val endTime: LocalTime,
    val location: String,
    val colorKey: String,
    val weekdayLabel: String,
    val scheduledNote: String,
    val source: ScheduleSource,
    val isOngoing: Boolean = false,
    val isMoved: Boolean = false,
    val overrideNote: String? = null,
    val className: String = "",
)
