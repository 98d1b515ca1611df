package com.qualadex.prototype

class TimeSlotStartComparator : Comparator<TimeSlotDto> {
    /**
     * Orders slots by their start time text.
     */
    override fun compare(a: TimeSlotDto, b: TimeSlotDto): Int = compareValues(a.startTime, b.startTime)
}
