package app.friday.feature.focus.page

/** Test tags for the focus page. */
object FocusPageTags {
    /**
     * Tests find nodes by these strings, so each value must stay unique.
     */
    const val PAGE = "focusPage"
    const val BAR = "focusPageBar"
    const val LEVEL = "focusPageLevel"
    const val BACK = "focusPageBack"
    const val START = "focusPageStart"

    const val EMPTY_WEEK = "focusPageEmptyWeek"

    /** Tags one session row. */
    const val ROW = "focusPageRow"
}
