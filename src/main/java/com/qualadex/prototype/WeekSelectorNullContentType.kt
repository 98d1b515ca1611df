package com.qualadex.prototype

// Default content type for the week list: every item shares the same (null) type.
internal object WeekSelectorNullContentType : (WeekDayTab) -> Any? {
    /**
     * Ignores the tab, so the list never tells items apart by content type.
     */
    override fun invoke(item: WeekDayTab): Any? = null
}
