/*
 * Wraps a per-tab key function as a lookup by position in items.
 */
package com.qualadex.prototype

internal class WeekSelectorItemKey(
    private val key: (WeekDayTab) -> Any,
    private val items: List<WeekDayTab>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
