/*
 * Builds the single schedule screen: identity line, cloud controls, week chips, a weekday header
 * and a seven-page day pager. The class or teacher id, the names and the teacher token are read
 * from two SharedPreferences files into MutableState. Every cloud job receives those holders plus
 * uiState and isBusy to update. A LaunchedEffect keyed on the two ids runs the start-up cloud
 * check, and the buttons start the other jobs through launchCloud. What is drawn always comes from
 * uiState.payload, which starts as the bundled schedule. The chosen week lives in activeWeek and
 * the chosen day in the pager's current page.
 */
package com.qualadex.prototype

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * "M/d" prints without leading zeros, so the fifth of March shows as 3/5.
 */
private val shortDate = DateTimeFormatter.ofPattern("M/d")
private val rounded = RoundedCornerShape(10.dp)

/**
 * Wraps content in a dark Material 3 scheme built from AppPalette, so stock buttons, fields and
 * text take the app's colours without per-call styling.
 */
@Composable
fun QualadexTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = AppPalette.accent,
            onPrimary = AppPalette.background,
            secondary = AppPalette.accent2,
            background = AppPalette.background,
            surface = AppPalette.bg1,
            onSurface = AppPalette.text1,
            onSurfaceVariant = AppPalette.text2,
            outline = AppPalette.lineStrong,
            error = AppPalette.danger,
        ),
        content = content,
    )
}

@Composable
fun PrototypeRoot(loadLocalFallback: () -> PrototypePayload) {
    // The application context is used for the prefs, the cache files and the cloud jobs, so none
    // of them holds the activity.
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // Loaded once and kept across recompositions. It is both the start state and the last fallback
    // when the cloud and the cache both fail.
    val fallback = remember { loadLocalFallback() }
    val prefs = remember { context.getSharedPreferences("qualadex_prefs", Context.MODE_PRIVATE) }
    // The teacher token is kept in its own prefs file, apart from the ids and names.
    val secPrefs = remember { context.getSharedPreferences("qualadex_secure_prefs", Context.MODE_PRIVATE) }
    // The identity and token that joinClass stored are read back at start.
    fun stored(from: SharedPreferences, key: String) = mutableStateOf(from.getString(key, null).orEmpty())
    val currentClassId = remember { stored(prefs, "class_id") }
    val currentClassName = remember { stored(prefs, "class_name") }
    val currentTeacherId = remember { stored(prefs, "teacher_id") }
    val currentTeacherName = remember { stored(prefs, "teacher_name") }
    val currentTeacherToken = remember { stored(secPrefs, "teacher_token") }
    val classCode = remember { mutableStateOf("") }
    val classError = remember { mutableStateOf("") }
    // The code input opens by itself only when neither id is stored; after that only the change
    // button reopens it.
    val showClassInput = remember { mutableStateOf(currentClassId.value.isEmpty() && currentTeacherId.value.isEmpty()) }
    val isJoining = remember { mutableStateOf(false) }
    val isBusy = remember { mutableStateOf(false) }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Until the first cloud check ends, the screen shows the bundled schedule with no version.
    val uiState = remember {
        mutableStateOf(PrototypeUiState(fallback, DataSource.LOCAL_FALLBACK, "正在加载...", isAdmin = false, lastRemoteVersion = ""))
    }
    // Recomputed on every recomposition. A stored teacher id picks teacher mode even when a class
    // id is also stored.
    val isTeacherMode = currentTeacherId.value.isNotEmpty()
    // Cloud work resumes on the main thread; each call moves its own network part to IO.
    fun launchCloud(block: suspend () -> Unit) {
        // rememberCoroutineScope ties these jobs to the composition, so they are cancelled when
        // PrototypeRoot leaves it.
        scope.launch(Dispatchers.Main) { block() }
    }
    // At start, and again whenever joining changes the identity.
    LaunchedEffect(currentClassId.value, currentTeacherId.value) {
        withContext(Dispatchers.Main) {
            checkCloudUpdateFirst(
                isTeacherMode, fallback, context, currentClassId, currentTeacherId, isBusy, uiState, currentTeacherToken,
            )
        }
    }
    val state = uiState.value
    // Refresh, sync, logout and login are disabled while any of them runs, so their jobs don't
    // overlap. Joining is gated by isJoining instead.
    val idle = !isBusy.value
    Column(
        Modifier.fillMaxSize().safeDrawingPadding().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(state.payload.settings.termName, color = AppPalette.text1, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // Teacher mode wins. A class member is marked admin only once uiState reports it, and with
        // no id the line says no class is joined.
        Text(
            when {
                isTeacherMode -> "教师：${currentTeacherName.value}"
                currentClassId.value.isNotEmpty() -> "班级：${currentClassName.value}" + if (state.isAdmin) "（管理员）" else ""
                else -> "未加入班级"
            },
            color = AppPalette.text2,
        )
        Text(state.statusMessage, color = AppPalette.text2, fontSize = 13.sp)
        // Shows the source enum's name, plus the version only when one is known. Any source other
        // than REMOTE is coloured as a warning.
        Text(
            "数据源：${state.source}" + if (state.lastRemoteVersion.isNotEmpty()) " · 版本 ${state.lastRemoteVersion}" else "",
            color = if (state.source == DataSource.REMOTE) AppPalette.accent else AppPalette.warningText,
            fontSize = 12.sp,
        )
        if (showClassInput.value) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(
                    classCode.value, { classCode.value = it }, Modifier.weight(1f),
                    enabled = !isJoining.value, label = { Text("班级码 / 教师码") }, singleLine = true,
                )
                // isJoining is set before the job starts. That disables the field and the button
                // at once, so a double tap can't start two joins.
                Button(
                    onClick = {
                        isJoining.value = true
                        launchCloud {
                            joinClass(
                                prefs, secPrefs, classCode, currentTeacherId, currentTeacherName, currentTeacherToken,
                                currentClassId, currentClassName, showClassInput, classError, isJoining,
                            )
                        }
                    },
                    enabled = !isJoining.value,
                ) { Text("加入") }
            }
            if (classError.value.isNotEmpty()) Text(classError.value, color = AppPalette.danger, fontSize = 13.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Button(
                onClick = {
                    launchCloud {
                        refreshCloud(
                            isTeacherMode, fallback, context, currentClassId, currentTeacherId, isBusy, uiState, currentTeacherToken,
                        )
                    }
                },
                enabled = idle,
            ) { Text("刷新") }
            // Only reopens the input; the stored identity stays until a join replaces it.
            if (!showClassInput.value) OutlinedButton({ showClassInput.value = true }) { Text("更换") }
            // Sync and the second button appear for a class admin or any teacher. The second
            // button calls the same logoutAndRefresh under both of its labels.
            if (state.isAdmin || isTeacherMode) {
                Button(
                    onClick = {
                        launchCloud {
                            syncCurrentSchedule(
                                isTeacherMode, context, isBusy, currentTeacherId, currentTeacherToken, uiState, currentClassId, fallback,
                            )
                        }
                    },
                    enabled = idle,
                ) { Text("同步到云端") }
                OutlinedButton(
                    onClick = {
                        launchCloud {
                            logoutAndRefresh(
                                isTeacherMode, isBusy, currentClassId, fallback, context, currentTeacherId, uiState, currentTeacherToken,
                            )
                        }
                    },
                    enabled = idle,
                ) { Text(if (isTeacherMode) "重新加载" else "退出管理员") }
            }
        }
        // The admin login row is offered only to a joined class member who is not yet admin;
        // teachers never see it.
        if (!isTeacherMode && currentClassId.value.isNotEmpty() && !state.isAdmin) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(
                    username.value, { username.value = it }, Modifier.weight(1f),
                    label = { Text("管理员账号") }, singleLine = true,
                )
                OutlinedTextField(
                    password.value, { password.value = it }, Modifier.weight(1f),
                    label = { Text("密码") }, singleLine = true, visualTransformation = PasswordVisualTransformation(),
                )
                Button(
                    onClick = {
                        launchCloud {
                            loginAdminAndRefresh(
                                isBusy, currentClassId, username, password, isTeacherMode, fallback, context,
                                currentTeacherId, uiState, currentTeacherToken,
                            )
                        }
                    },
                    enabled = idle,
                ) { Text("登录") }
            }
        }

        val settings = state.payload.settings
        val today = LocalDate.now()
        // Kept at least 1, so 1..totalWeeks is never empty and coerceIn below always gets a valid
        // range. A payload with 0 weeks gets one tab.
        val totalWeeks = settings.totalWeeks.coerceAtLeast(1)
        // Starts at the current week clamped into the term. A date before the start gives week 1,
        // and with 20 weeks a computed week 25 shows week 20. Keyed on start and length, so a
        // refresh that keeps both also keeps the user's chosen week.
        val activeWeek = remember(settings.semesterStart, totalWeeks) {
            mutableIntStateOf(ScheduleResolver.currentWeek(settings.semesterStart, today).coerceIn(1, totalWeeks))
        }
        // Each tab spans its week's day 1 to day 7, Monday to Sunday.
        val tabs = remember(settings.semesterStart, totalWeeks) {
            (1..totalWeeks).map {
                WeekDayTab(it, ScheduleResolver.dateFor(settings.semesterStart, it, 1), ScheduleResolver.dateFor(settings.semesterStart, it, 7))
            }
        }
        // The initial index scrolls to the active chip only on first show. Later taps change
        // activeWeek without scrolling the row.
        LazyRow(state = rememberLazyListState(activeWeek.intValue - 1), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(
                count = tabs.size,
                key = WeekSelectorItemKey({ it.week }, tabs),
                contentType = WeekSelectorItemContentType(WeekSelectorNullContentType, tabs),
            ) { index ->
                WeekDayItem(index, tabs, activeWeek.intValue) { activeWeek.intValue = it }
            }
        }
        // Pages 0 to 6 are Monday to Sunday, and the pager opens on today: a Wednesday is weekday
        // 3 and so page 2. The page stays put when the week changes.
        val pagerState = rememberPagerState(initialPage = toWeekDay(today.dayOfWeek) - 1) { 7 }
        Row {
            for (day in 1..7) {
                // Header dates follow the selected week, so the today highlight shows only while
                // the current week is selected.
                val date = ScheduleResolver.dateFor(settings.semesterStart, activeWeek.intValue, day)
                val selected = pagerState.currentPage == day - 1
                Column(
                    Modifier.weight(1f)
                        .background(if (date == today) AppPalette.todayBg else Color.Transparent, rounded)
                        .clickable { scope.launch { scrollToDayPage(pagerState, day) } }
                        .padding(vertical = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(weekdayLabel(day), color = if (selected) AppPalette.accent else AppPalette.text2, fontSize = 13.sp)
                    Text(date.format(shortDate), color = AppPalette.text3, fontSize = 11.sp)
                }
            }
        }
        // The page index plus one is the weekday number that DayPage resolves for the selected
        // week.
        HorizontalPager(pagerState, Modifier.fillMaxWidth().weight(1f)) { page ->
            DayPage(state.payload, activeWeek.intValue, page + 1)
        }
    }
}

@Composable
internal fun WeekChip(tab: WeekDayTab, selected: Boolean, onClick: () -> Unit) {
    // Selected chips use the accent surface and border; the others use bg2 with the soft line.
    Column(
        Modifier.background(if (selected) AppPalette.accentSurface else AppPalette.bg2, rounded)
            .border(1.dp, if (selected) AppPalette.accent else AppPalette.lineSoft, rounded)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("第${tab.week}周", color = if (selected) AppPalette.accent else AppPalette.text1, fontSize = 13.sp)
        Text("${tab.start.format(shortDate)}-${tab.end.format(shortDate)}", color = AppPalette.text3, fontSize = 10.sp)
    }
}

@Composable
private fun DayPage(payload: PrototypePayload, week: Int, day: Int) {
    // Resolves the courses of the actual date, so that day's overrides and special dates apply.
    val courses = ScheduleResolver.resolveForDate(payload, ScheduleResolver.dateFor(payload.settings.semesterStart, week, day))
    // The first template's slots that no course of the day overlaps are shown as free.
    val freeSlots = payload.timeTemplates.firstOrNull()?.slots.orEmpty()
        .sortedWith(TimeSlotStartComparator())
        .mapNotNull { slot ->
            val start = parseTimeOrNull(slot.startTime) ?: return@mapNotNull null
            val end = parseTimeOrNull(slot.endTime) ?: return@mapNotNull null
            // Overlap is half-open: a course from 08:00 to 08:45 leaves a slot from 08:45 to 09:30
            // free, since 08:45 < 08:45 fails. Slots with unparsable times are dropped, not shown
            // as free.
            if (courses.any { it.startTime < end && start < it.endTime }) null else DayTimelineItem.EmptySlotItem(slot, start, end)
        }
    // sortedBy is stable, so courses stay ahead of free slots when start times are equal.
    val items = (courses.map { DayTimelineItem.CourseItem(it) } + freeSlots).sortedBy { it.startTime }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // When the week and day have a special-day note, it sits above the list.
        ScheduleResolver.specialNoteFor(payload, week, day)?.let { note ->
            Column(Modifier.fillMaxWidth().background(AppPalette.warningSurface, rounded).padding(10.dp)) {
                Text(note.title, color = AppPalette.warningText, fontWeight = FontWeight.Bold)
                Text(note.body, color = AppPalette.text1, fontSize = 13.sp)
            }
        }
        for (item in items) {
            when (item) {
                is DayTimelineItem.CourseItem -> CourseCard(item.course)
                is DayTimelineItem.EmptySlotItem -> Text(
                    "${item.slot.label} ${item.startTime}-${item.endTime} 空闲",
                    Modifier.fillMaxWidth().border(1.dp, AppPalette.lineSoft, rounded).padding(8.dp),
                    color = AppPalette.text3,
                    fontSize = 12.sp,
                )
            }
        }
    }
}

@Composable
private fun CourseCard(course: ResolvedCourse) {
    val scheme = courseScheme(course.colorKey)
    Column(
        Modifier.fillMaxWidth().background(scheme.background, rounded)
            .border(if (course.isOngoing) 2.dp else 1.dp, if (course.isOngoing) AppPalette.urgent else scheme.border, rounded)
            .padding(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(course.name, color = AppPalette.text1, fontWeight = FontWeight.Bold)
            if (course.isOngoing) Text("进行中", color = AppPalette.urgent, fontSize = 12.sp)
            if (course.isMoved) Text("已调课", color = AppPalette.warningText, fontSize = 12.sp)
        }
        Text("${course.startTime}-${course.endTime} · ${course.location}", color = AppPalette.text2, fontSize = 13.sp)
        if (course.className.isNotEmpty()) Text("班级：${course.className}", color = AppPalette.text2, fontSize = 12.sp)
        Text(course.scheduledNote, color = AppPalette.text3, fontSize = 12.sp)
        course.overrideNote?.let { Text(it, color = AppPalette.warningText, fontSize = 12.sp) }
    }
}

/**
 * Unknown or empty keys fall back to the neutral bg1 and lineStrong pair.
 */
private fun courseScheme(colorKey: String) = when (colorKey) {
    "teal" -> CourseScheme(AppPalette.accentSurface, AppPalette.accent)
    "blue" -> CourseScheme(AppPalette.bg3, AppPalette.accent2)
    "amber" -> CourseScheme(AppPalette.warningSurface, AppPalette.warningText)
    "rose" -> CourseScheme(AppPalette.bg2, AppPalette.danger)
    else -> CourseScheme(AppPalette.bg1, AppPalette.lineStrong)
}
