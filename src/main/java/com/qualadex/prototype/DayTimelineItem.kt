/*
 * Models one day's timeline as sealed entries, either a resolved course or an empty slot, each
 * giving start and end times.
 */
package com.qualadex.prototype

import java.time.LocalTime

internal sealed class DayTimelineItem {
    abstract val startTime: LocalTime
    abstract val endTime: LocalTime

    data class CourseItem(
        val course: ResolvedCourse,
    ) : DayTimelineItem() {
        override val startTime: LocalTime = course.startTime
        override val endTime: LocalTime = course.endTime
    }

    /**
     * Times are passed in separately here, not read from the slot.
     */
    data class EmptySlotItem(
        val slot: TimeSlotDto,
        override val startTime: LocalTime,
        override val endTime: LocalTime,
    ) : DayTimelineItem()
}
