/*
 * Starts MainActivity with no server behind cloudBaseUrl and no cache, so the bundled schedule
 * shows. Then checks a picked week and day for moved courses, free slots and holiday notes.
 */
package com.qualadex.prototype

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(CloudStubRule(running = false)).around(rule)

    @Test
    fun startsOnTheBundledScheduleWhenNoCloudAndNoCache() {
        rule.waitForText("显示内置课表")
        rule.onNodeWithText("2026-2027 学年第一学期").assertIsDisplayed()
        rule.onNodeWithText("数据源：LOCAL_FALLBACK").assertIsDisplayed()
    }

    @Test
    fun pickedWeekAndDayShowCoursesFreeSlotsAndSpecialNotes() {
        rule.waitForText("显示内置课表")
        // On week 3's Monday the moved course shows its afternoon time and note, and the first
        // morning slot is listed as free.
        rule.pickDay(week = 3, day = 1)
        rule.onNodeWithText("本周改到下午上课").assertExists()
        rule.onNodeWithText("14:00-15:40 · 教学楼 A305").assertExists()
        rule.onNodeWithText("大学英语").assertExists()
        rule.onNodeWithText("第1节 08:00-08:45 空闲").assertExists()

        // Week 4's Thursday is a holiday: its note shows and none of the week's Thursday courses
        // is listed.
        rule.pickDay(week = 4, day = 4)
        rule.onNodeWithText("国庆节放假").assertExists()
        rule.onNodeWithText("大学物理").assertDoesNotExist()
    }
}
