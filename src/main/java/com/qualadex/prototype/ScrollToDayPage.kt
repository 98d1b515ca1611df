/*
 * Animates a pager to a weekday's page: day 1 is page 0.
 */
package com.qualadex.prototype

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToDayPage(pagerState: PagerState, dayOfWeek: Int) {
    pagerState.animateScrollToPage(dayOfWeek - 1)
}
