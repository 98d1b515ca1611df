/*
 * Converts between the schedule's text fields and java.time values: ISO dates, H:mm times,
 * Monday-based weekday numbers and their labels. Null or malformed text yields null instead of
 * throwing.
 */
package com.qualadex.prototype

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

private val weekdayLabels = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

// "8:00" and "08:00" both parse.
private val timeFormat = DateTimeFormatter.ofPattern("H:mm")

/** Monday is 1 and Sunday 7, as CourseDto.day counts. */
internal fun toWeekDay(dayOfWeek: DayOfWeek): Int = dayOfWeek.value

/**
 * Days outside 1 to 7 don't throw; day 8, for instance, becomes "周8".
 */
internal fun weekdayLabel(day: Int): String = weekdayLabels.getOrElse(day - 1) { "周$day" }

internal fun parseDateOrNull(text: String?): LocalDate? =
    text?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

internal fun parseTimeOrNull(text: String?): LocalTime? =
    text?.let { runCatching { LocalTime.parse(it.trim(), timeFormat) }.getOrNull() }

/** Used when a schedule has no valid semesterStart: this week's Monday, so today is in week 1. */
internal fun defaultSemesterStart(): String =
    LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString()
