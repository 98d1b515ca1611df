/*
 * Looks up the tab at index and gives WeekChip the tab, whether its week equals activeWeek, and a
 * callback reporting that week rather than the index.
 */
package com.qualadex.prototype

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.WeekDayItem(
    index: Int,
    items: List<WeekDayTab>,
    activeWeek: Int,
    onSelectWeek: (Int) -> Unit,
) {
    val tab = items[index]
    val selected = tab.week == activeWeek
    WeekChip(
        tab,
        selected,
        { onSelectWeek(tab.week) },
    )
}
