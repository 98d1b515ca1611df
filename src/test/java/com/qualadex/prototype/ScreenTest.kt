/*
 * Test helpers on the Compose rule: one polls until a text shows, and the other picks a week and
 * then a day, in the order a user would.
 */
package com.qualadex.prototype

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex

/** Waits, up to 5 s, until some node shows the text. */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = true) =
    waitUntil(5000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Picks a week chip and a day tab, as a user would. */
fun AndroidComposeTestRule<*, *>.pickDay(week: Int, day: Int) {
    // The index is week - 1 because weeks count from 1, and scrolling first brings the week's chip
    // into view before it is clicked.
    onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(week - 1)
    onNodeWithText("第${week}周").performClick()
    onNodeWithText(weekdayLabel(day)).performClick()
    waitForIdle()
}
