/*
 * Unit tests for ScheduleResolver on small payloads built in place: one three-slot template, a
 * semester starting on a Monday, and 20 weeks. They cover week rules, template and direct times,
 * date overrides, special dates and week counting.
 */
package com.qualadex.prototype

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.LocalTime

class ScheduleResolverTest {
    private val template = TimeTemplateDto(
        "t", "日常",
        listOf(
            TimeSlotDto("s1", "第1节", "08:00", "08:45"),
            TimeSlotDto("s2", "第2节", "08:55", "09:40"),
            TimeSlotDto("s3", "第3节", "10:00", "10:45"),
        ),
    )

    /**
     * A template-mode course on template t, by default in slot s1 and in every week.
     */
    private fun course(id: String, day: Int, weeksRaw: String = "1-20", vararg slotIds: String = arrayOf("s1")) =
        CourseDto(id, id, day, weeksRaw, "A101", "teal", "template", "t", slotIds.toList())

    private fun direct(id: String, start: String, end: String, day: Int = 1, weeksRaw: String = "1-20") =
        CourseDto(id, id, day, weeksRaw, "B202", "blue", "direct", startTime = start, endTime = end)

    private fun payload(
        courses: List<CourseDto>,
        overrides: List<OverrideDto> = emptyList(),
        specialDates: List<SpecialDateDto> = emptyList(),
    ) = PrototypePayload(SettingsDto("学期", "2026-09-07", 20, specialDates), listOf(template), courses, overrides)

    /**
     * Resolves a one-course payload for each of weeks 1 to 20 and keeps the weeks in which the
     * Monday course appears.
     */
    private fun weeksOf(weeksRaw: String) =
        (1..20).filter { ScheduleResolver.resolveForWeek(payload(listOf(course("c", 1, weeksRaw))), it).isNotEmpty() }

    private fun resolve(payload: PrototypePayload, date: String) = ScheduleResolver.resolveForDate(payload, LocalDate.parse(date))

    @Test
    fun weekRulesTakeRangesOddEvenAndSkipBadTokens() {
        // "1-8单" keeps the odd weeks 1, 3, 5, 7 and "1-6双" the even ones. In "1-4-9" only 1-4
        // counts, and a reversed range or a non-number token adds nothing.
        assertEquals(listOf(1, 3, 5, 7, 10), weeksOf("1-8单,10"))
        assertEquals(listOf(2, 4, 6), weeksOf("1-6双"))
        assertEquals(listOf(1, 2, 3, 4), weeksOf("1-4-9"))
        assertEquals(emptyList<Int>(), weeksOf("8-3,x"))
    }

    @Test
    fun templateSlotsSpanAndDirectTimesSortByStart() {
        // The template course lists s3 before s1 yet spans from s1's start to s3's end,
        // 08:00-10:45, and its note names the slots in template order. A direct course ending
        // before it starts is dropped, and the rest sort by start.
        val courses = listOf(direct("d", "13:00", "14:30"), course("t", 1, "1-20", "s3", "s1"), direct("reversed", "15:00", "14:00"))
        val day = resolve(payload(courses), "2026-09-07")
        assertEquals(listOf("t", "d"), day.map { it.id })
        assertEquals(LocalTime.of(8, 0) to LocalTime.of(10, 45), day[0].startTime to day[0].endTime)
        assertEquals("模板：日常 · 节次：第1节, 第3节", day[0].scheduledNote)
        assertEquals(ScheduleSource.DIRECT, day[1].source)

        val today = LocalDate.now()
        // A whole-day course on today's weekday, in every week, is ongoing now but not on the same
        // weekday a week later.
        val allDay = payload(listOf(direct("now", "0:00", "23:59", toWeekDay(today.dayOfWeek), "1-9999")))
        assertTrue(ScheduleResolver.resolveForDate(allDay, today).single().isOngoing)
        assertFalse(ScheduleResolver.resolveForDate(allDay, today.plusWeeks(1)).single().isOngoing)
    }

    @Test
    fun overridesCancelOrMoveOnlyTheirDate() {
        // Overrides on week 2's Monday: a is cancelled, and b moves to a direct evening time with
        // a new location and note. c moves to slot s3 at 10:00 and so sorts before b. On the next
        // Monday all three return.
        val overrides = listOf(
            OverrideDto("2026-09-14", "a", "cancel"),
            OverrideDto("2026-09-14", "b", "move", startTime = "19:00", endTime = "20:30", location = "C1", note = "改到晚上"),
            OverrideDto("2026-09-14", "c", "move", scheduleMode = "template", templateId = "t", slotIds = listOf("s3")),
        )
        val courses = listOf(course("a", 1), course("b", 1, "1-20", "s2"), course("c", 1)).map { it.copy(className = "软件工程2班") }
        val schedule = payload(courses, overrides)
        val moved = resolve(schedule, "2026-09-14")
        assertEquals(listOf("c", "b"), moved.map { it.id })
        assertTrue(moved.all { it.isMoved && it.className == "软件工程2班" })
        assertEquals(LocalTime.of(10, 0), moved[0].startTime)
        assertEquals(Triple(LocalTime.of(19, 0), "C1", "改到晚上"), Triple(moved[1].startTime, moved[1].location, moved[1].overrideNote))
        assertEquals(listOf("a", "b", "c"), resolve(schedule, "2026-09-21").map { it.id }.sorted())
    }

    @Test
    fun specialDatesStopOrMapTheDay() {
        // In week 1, Tuesday is a holiday and Wednesday is suspended, with its note as the body.
        // Saturday runs Monday's courses.
        val specialDates = listOf(
            SpecialDateDto("2026-09-08", "holiday"),
            SpecialDateDto("2026-09-09", "suspended", note = "运动会"),
            SpecialDateDto("2026-09-12", "mappedDay", effectiveDay = 1),
        )
        val schedule = payload(listOf(course("mon", 1), course("tue", 2), course("wed", 3)), specialDates = specialDates)
        assertTrue(resolve(schedule, "2026-09-08").isEmpty())
        assertEquals(SpecialNote("节假日", "当天放假，无课表展示", SpecialType.HOLIDAY), ScheduleResolver.specialNoteFor(schedule, 1, 2))
        assertTrue(resolve(schedule, "2026-09-09").isEmpty())
        assertEquals("运动会", ScheduleResolver.specialNoteFor(schedule, 1, 3)?.body)
        assertEquals(listOf("mon"), resolve(schedule, "2026-09-12").map { it.id })
        assertEquals("当天按 周一 课表运行", ScheduleResolver.specialNoteFor(schedule, 1, 6)?.body)
        assertEquals(null, ScheduleResolver.specialNoteFor(schedule, 1, 1))
    }

    @Test
    fun weeksCountFromSemesterStart() {
        // The sixth day after the start is still week 1 and the tenth is week 2. A date before the
        // start counts as week 1, and week 2 day 3 is the start plus 9 days. An unparsable start
        // still yields week 1.
        assertEquals(1, ScheduleResolver.currentWeek("2026-09-07", LocalDate.parse("2026-09-13")))
        assertEquals(2, ScheduleResolver.currentWeek("2026-09-07", LocalDate.parse("2026-09-17")))
        assertEquals(1, ScheduleResolver.currentWeek("2026-09-07", LocalDate.parse("2026-09-01")))
        assertEquals(LocalDate.parse("2026-09-16"), ScheduleResolver.dateFor("2026-09-07", 2, 3))
        assertEquals(1, ScheduleResolver.currentWeek("不是日期", LocalDate.now()))
    }
}
