/*
 * Works out which courses run on a given date and when, from a payload of courses, per-date
 * overrides, time templates and special dates. resolveForDate checks special dates first: holiday
 * and suspended dates give nothing, and any other matching special date with an effectiveDay
 * replaces the calendar weekday. It then derives the teaching week from the semester start and
 * keeps courses that match both day and week. For each kept course it applies a cancel or move
 * override, or else the course's own schedule. resolveForWeek and specialNoteFor map a week and
 * day index to a date through dateFor.
 */
package com.qualadex.prototype

import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit

object ScheduleResolver {

    fun resolveForDate(payload: PrototypePayload, date: LocalDate): List<ResolvedCourse> {
        // Matching is by exact string against LocalDate.toString() (ISO yyyy-MM-dd), so payload
        // dates must use that form; if a date is listed twice, the first entry wins.
        val special = payload.settings.specialDates.firstOrNull { it.date == date.toString() }
        if (special?.type == "holiday" || special?.type == "suspended") return emptyList()

        // A mapped date runs the courses whose day equals effectiveDay instead of those for its
        // real weekday.
        val weekDay = special?.effectiveDay ?: toWeekDay(date.dayOfWeek)
        val week = currentWeek(payload.settings.semesterStart, date)
        // associateBy keeps only the last override listed for a course on this date.
        val overridesByCourse = payload.overrides
            .filter { it.date == date.toString() }
            .associateBy { it.courseId }

        return payload.courses.mapNotNull { course ->
            if (course.day != weekDay) return@mapNotNull null
            if (week !in parseWeeks(course.weeksRaw)) return@mapNotNull null

            val override = overridesByCourse[course.id]
            // A cancelled course is dropped before any time resolution.
            if (override?.action == "cancel") return@mapNotNull null

            // Any action other than "move", or no override, falls back to the course's own
            // schedule; a null from either resolver silently drops the course.
            val resolved = (if (override?.action == "move") {
                resolveFromOverride(course, override, payload.timeTemplates)
            } else {
                resolveBaseCourse(course, payload.timeTemplates)
            }) ?: return@mapNotNull null

            // isOngoing depends on the wall clock, so repeated calls can differ; the interval is
            // half-open, true from startTime up to but not including endTime.
            val nowTime = LocalTime.now()
            val today = LocalDate.now()
            resolved.copy(
                isOngoing = date == today &&
                    !nowTime.isBefore(resolved.startTime) &&
                    nowTime.isBefore(resolved.endTime),
                isMoved = override?.action == "move",
                overrideNote = override?.note
            )
        }.sortedBy { it.startTime }
    }

    /**
     * Day indexes count from the semester start date, not from a fixed weekday. Each day's list is
     * sorted by start time and the days are concatenated in order. day is overwritten with the
     * index, even for a moved course whose override set another day.
     */
    fun resolveForWeek(payload: PrototypePayload, week: Int): List<ResolvedCourse> {
        return (1..7).flatMap { day ->
            resolveForDate(payload, dateFor(payload.settings.semesterStart, week, day)).map {
                it.copy(day = day)
            }
        }
    }

    fun specialNoteFor(payload: PrototypePayload, week: Int, day: Int): SpecialNote? {
        val date = dateFor(payload.settings.semesterStart, week, day)
        val special = payload.settings.specialDates.firstOrNull { it.date == date.toString() } ?: return null
        return when (special.type) {
            "holiday" -> SpecialNote("节假日", special.note.ifBlank { "当天放假，无课表展示" }, SpecialType.HOLIDAY)
            "suspended" -> SpecialNote("停课日", special.note.ifBlank { "当天停课" }, SpecialType.SUSPENDED)
            "mappedDay" -> SpecialNote("特殊日期规则", special.note.ifBlank { "当天按 ${weekdayLabel(special.effectiveDay ?: day)} 课表运行" }, SpecialType.MAPPED_DAY)
            else -> null
        }
    }

    /**
     * Integer division truncates toward zero: 13 days after the start gives 13/7+1 = 2, and 1 to 6
     * days before the start still give week 1, while 7 days before gives 0.
     */
    fun currentWeek(semesterStart: String, date: LocalDate): Int {
        // An unparseable semester start falls back to defaultSemesterStart().
        val start = parseDateOrNull(semesterStart) ?: LocalDate.parse(defaultSemesterStart())
        val diffDays = ChronoUnit.DAYS.between(start, date).toInt()
        return diffDays / 7 + 1
    }

    fun dateFor(semesterStart: String, week: Int, day: Int): LocalDate {
        val start = parseDateOrNull(semesterStart) ?: LocalDate.parse(defaultSemesterStart())
        // Inverse of currentWeek: week 2, day 3 gives start + 9 days, and 9/7+1 = 2 maps back to
        // week 2.
        return start.plusDays(((week - 1) * 7L) + (day - 1L))
    }

    /**
     * Only the modes "template" and "direct" produce a result; any other mode yields null.
     */
    private fun resolveBaseCourse(course: CourseDto, templates: List<TimeTemplateDto>): ResolvedCourse? {
        return when (course.scheduleMode) {
            "template" -> {
                val template = templates.firstOrNull { it.id == course.templateId } ?: return null
                // Slot ids that are not in the template are ignored, and the template's slot order
                // is kept for the note.
                val slots = template.slots.filter { it.id in course.slotIds }
                val ranges = slots.mapNotNull { slot ->
                    val start = parseTimeOrNull(slot.startTime) ?: return@mapNotNull null
                    val end = parseTimeOrNull(slot.endTime) ?: return@mapNotNull null
                    // Slots with unparseable, zero-length or reversed times are skipped rather
                    // than failing the course.
                    if (end.isAfter(start)) slot to (start to end) else null
                }
                if (ranges.isEmpty()) return null

                ResolvedCourse(
                    id = course.id,
                    name = course.name,
                    day = course.day,
                    startTime = ranges.minOf { it.second.first },
                    endTime = ranges.maxOf { it.second.second },
                    location = course.location,
                    colorKey = course.colorKey,
                    weekdayLabel = weekdayLabel(course.day),
                    scheduledNote = "模板：${template.name} · 节次：${ranges.joinToString { it.first.label }}",
                    source = ScheduleSource.TEMPLATE,
                    className = course.className
                )
            }

            "direct" -> {
                val start = parseTimeOrNull(course.startTime) ?: return null
                val end = parseTimeOrNull(course.endTime) ?: return null
                // Zero-length or reversed direct times drop the course.
                if (!end.isAfter(start)) return null

                ResolvedCourse(
                    id = course.id,
                    name = course.name,
                    day = course.day,
                    startTime = start,
                    endTime = end,
                    location = course.location,
                    colorKey = course.colorKey,
                    weekdayLabel = weekdayLabel(course.day),
                    scheduledNote = "自由时间段 · 直接使用课程自身时间",
                    source = ScheduleSource.DIRECT,
                    className = course.className
                )
            }

            else -> null
        }
    }

    /**
     * Same resolution as resolveBaseCourse, but the template, slots and times come from the
     * override, and day and location fall back to the course when null; name and colorKey always
     * come from the course.
     */
    private fun resolveFromOverride(
        course: CourseDto,
        override: OverrideDto,
        templates: List<TimeTemplateDto>
    ): ResolvedCourse? {
        return when (override.scheduleMode) {
            "template" -> {
                val template = templates.firstOrNull { it.id == override.templateId } ?: return null
                val slots = template.slots.filter { it.id in override.slotIds }
                val ranges = slots.mapNotNull { slot ->
                    val start = parseTimeOrNull(slot.startTime) ?: return@mapNotNull null
                    val end = parseTimeOrNull(slot.endTime) ?: return@mapNotNull null
                    if (end.isAfter(start)) slot to (start to end) else null
                }
                if (ranges.isEmpty()) return null

                ResolvedCourse(
                    id = course.id,
                    name = course.name,
                    day = override.day ?: course.day,
                    startTime = ranges.minOf { it.second.first },
                    endTime = ranges.maxOf { it.second.second },
                    location = override.location ?: course.location,
                    colorKey = course.colorKey,
                    weekdayLabel = weekdayLabel(override.day ?: course.day),
                    scheduledNote = "例外规则：改用模板 ${template.name}",
                    source = ScheduleSource.TEMPLATE,
                    className = course.className
                )
            }

            "direct" -> {
                val start = parseTimeOrNull(override.startTime) ?: return null
                val end = parseTimeOrNull(override.endTime) ?: return null
                if (!end.isAfter(start)) return null

                ResolvedCourse(
                    id = course.id,
                    name = course.name,
                    day = override.day ?: course.day,
                    startTime = start,
                    endTime = end,
                    location = override.location ?: course.location,
                    colorKey = course.colorKey,
                    weekdayLabel = weekdayLabel(override.day ?: course.day),
                    scheduledNote = "例外规则：当天改为自由时间段",
                    source = ScheduleSource.DIRECT,
                    className = course.className
                )
            }

            else -> null
        }
    }

    /**
     * "1-16单" gives 1,3,…,15 and "3,5-8双" gives 3,6,8. Odd/even markers filter only ranges, never
     * single numbers, and a marker anywhere applies to every range. Malformed or reversed tokens
     * are skipped.
     */
    private fun parseWeeks(weeksRaw: String): Set<Int> {
        val odd = weeksRaw.contains("单")
        val even = weeksRaw.contains("双")
        val normalized = weeksRaw.replace("单", "").replace("双", "")
        val weeks = mutableSetOf<Int>()
        normalized.split(",").forEach { token ->
            val trimmed = token.trim()
            if (trimmed.isEmpty()) return@forEach
            if (trimmed.contains("-")) {
                // Only the first two parts are read, so "1-4-9" is treated as 1-4.
                val parts = trimmed.split("-")
                val start = parts.firstOrNull()?.toIntOrNull() ?: return@forEach
                val end = parts.getOrNull(1)?.toIntOrNull() ?: return@forEach
                if (start <= end) {
                    for (w in start..end) {
                        if (odd && w % 2 == 0) continue
                        if (even && w % 2 != 0) continue
                        weeks += w
                    }
                }
            } else {
                trimmed.toIntOrNull()?.let { weeks += it }
            }
        }
        return weeks
    }
}
