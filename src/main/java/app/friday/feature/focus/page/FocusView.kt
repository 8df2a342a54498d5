package app.friday.feature.focus.page

/** The page's two views. */
enum class FocusView {
    /**
     * Declaration order fixes each entry's ordinal and its place in entries.
     */
    Day,
    Week,
}
