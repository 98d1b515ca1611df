/*
 * Launches the main activity under Robolectric, waits until no node shows "...", then prints every
 * text on screen.
 */
package com.qualadex.prototype

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric against the cloud setting (-Dcloud=URL, else the default),
 * lets it settle and prints the texts on its screen. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    init {
        // This runs in the constructor, before the rule launches the activity, so a -Dcloud value
        // is already in cloudBaseUrl at startup.
        System.getProperty("cloud")?.let { cloudBaseUrl = it }
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitUntil(10000) { rule.onAllNodesWithText("...", substring = true).fetchSemanticsNodes().isEmpty() }
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
        // A node's Text holds a list of strings, so they are joined with spaces onto one printed
        // line.
        texts.forEach { node -> println(node.config[SemanticsProperties.Text].joinToString(" ")) }
    }
}
