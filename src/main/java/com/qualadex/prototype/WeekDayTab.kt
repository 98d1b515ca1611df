/*
 * Plain value that pairs a week number with its start and end dates, compared by all three.
 */
package com.qualadex.prototype

import java.time.LocalDate

data class WeekDayTab(
    val week: Int,
    val start: LocalDate,
    val end: LocalDate,
)
