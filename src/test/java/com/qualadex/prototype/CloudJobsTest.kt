/*
 * Robolectric tests that drive MainActivity through its visible texts against a live cloud
 * process. They cover joining by class or teacher code, admin login and logout, syncs refused on a
 * stale version, and the cache fallback once the process stops. The server rule is the outer rule,
 * so cloudBaseUrl points at the server before the activity's first cloud check.
 */
package com.qualadex.prototype

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudJobsTest {
    private val stub = CloudStubRule()
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(rule)

    private fun type(field: String, text: String) = rule.onNodeWithText(field).performTextReplacement(text)

    private fun click(label: String) = rule.onNodeWithText(label).performClick()

    /**
     * Waits for the success status, so each join ends only after its fetch has reached the state
     * and the cache.
     */
    private fun join(code: String) {
        type("班级码 / 教师码", code)
        click("加入")
        rule.waitForText("云端课表已更新")
    }

    private fun loginAdmin() {
        join("SE2026A")
        type("管理员账号", "admin")
        type("密码", "qualadex123")
        click("登录")
        rule.waitForText("管理员已登录，云端课表已刷新")
    }

    @Test
    fun joinsAClassAndAWrongCodeKeepsIt() {
        join("SE2026A")
        rule.onNodeWithText("班级：软件工程1班").assertExists()
        rule.onNodeWithText("数据源：REMOTE · 版本 1").assertExists()
        // After a wrong code the class label must stay, showing that a failed join keeps the old
        // identity.
        click("更换")
        type("班级码 / 教师码", "NOPE")
        click("加入")
        rule.waitForText("班级码无效")
        rule.onNodeWithText("班级：软件工程1班").assertExists()
    }

    @Test
    fun joinsAsTeacherAndShowsClassNames() {
        join("TWANG88")
        rule.onNodeWithText("教师：王老师").assertExists()
        // The teacher's schedule mixes classes, so each card also names its class.
        rule.pickDay(week = 1, day = 2)
        rule.onNodeWithText("班级：软件工程2班").assertExists()
    }

    @Test
    fun refreshFallsBackToTheCacheWhenTheCloudIsDown() {
        join("TWANG88")
        // Another device of the teacher saves, and refresh brings its version.
        runBlocking { syncTeacherToRemote("t-wang", "wang-token-5c1e9a", rule.activity.loadLocalFallback(), "1") }.getOrThrow()
        // The direct save above moved the cloud to version 2, and this refresh must show it.
        click("刷新")
        rule.waitForText("数据源：REMOTE · 版本 2")
        rule.onNodeWithText("2026-2027 学年第一学期").assertExists()
        // Once the process stops, the next refresh fails and the cached version-2 copy is shown
        // with its version kept.
        stub.stop()
        click("刷新")
        rule.waitForText("显示缓存课表")
        rule.onNodeWithText("数据源：LOCAL_FALLBACK · 版本 2").assertExists()
    }

    @Test
    fun adminLoginRefusesAWrongPassword() {
        join("SE2026A")
        type("管理员账号", "admin")
        type("密码", "wrong")
        click("登录")
        rule.waitForText("登录失败：用户名或密码错误")
        type("密码", "qualadex123")
        click("登录")
        rule.waitForText("班级：软件工程1班（管理员）")
    }

    @Test
    fun adminLogoutReturnsToTheVisitorView() {
        loginAdmin()
        click("退出管理员")
        rule.waitForText("云端课表已更新")
        rule.onNodeWithText("班级：软件工程1班").assertExists()
        rule.onNodeWithText("同步到云端").assertDoesNotExist()
    }

    @Test
    fun adminSyncIsRefusedOnAStaleVersion() {
        loginAdmin()
        click("同步到云端")
        rule.waitForText("已同步到云端")
        rule.onNodeWithText("数据源：REMOTE · 版本 2").assertExists()
        // Another admin device saves first, so this screen's version 2 is stale.
        runBlocking { syncToRemote("se-2026-1", rule.activity.loadLocalFallback(), "2") }.getOrThrow()
        // The direct save above carried the process-wide session cookie set at login and moved the
        // cloud to version 3. This screen still sends base version 2 and is refused.
        click("同步到云端")
        rule.waitForText("同步失败：云端课表已是版本 3，请先刷新再同步")
    }

    @Test
    fun teacherSyncsByTokenAndReloads() {
        join("TWANG88")
        click("同步到云端")
        rule.waitForText("已同步到云端")
        click("重新加载")
        rule.waitForText("云端课表已更新")
        rule.onNodeWithText("数据源：REMOTE · 版本 2").assertExists()
    }

    @Test
    fun theCachedScheduleSurvivesARestart() {
        join("SE2026A")
        stub.stop()
        // Recreating the activity with the server down makes the start-up check read the cache the
        // join wrote.
        rule.activityRule.scenario.recreate()
        rule.waitForText("显示缓存课表")
        rule.onNodeWithText("软件工程1班 · 2026 秋季学期").assertExists()
        rule.onNodeWithText("数据源：LOCAL_FALLBACK · 版本 1").assertExists()
    }
}
