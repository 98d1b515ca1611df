/*
 * Wraps a per-tab content-type function as a lookup by position in items.
 */
package com.qualadex.prototype

internal class WeekSelectorItemContentType(
    private val contentType: (WeekDayTab) -> Any?,
    private val items: List<WeekDayTab>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
