package com.qualadex.prototype

import kotlin.comparisons.compareValues

class TimeSlotStartComparator<T>
    : kotlin.Comparator<T> {
    /**
     * Both arguments must be TimeSlotDto instances, otherwise the cast throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as TimeSlotDto).startTime, (b as TimeSlotDto).startTime)
}
