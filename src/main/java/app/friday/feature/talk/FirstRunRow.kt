package app.friday.feature.talk

/**
 * The four editable first-run day-bar rows, in display order.
 */
enum class FirstRunRow {
    /**
     * Declaration order is the display order, so reordering entries reorders the rows.
     */
    Wake,
    WindDown,
    Notes,
    Apps,
}
