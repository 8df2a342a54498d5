package app.friday.feature.focus.screen

/**
 * The faces the focus screen can show, each with its string id.
 */
enum class FocusFace(val id: String) {
    Open("open"),
    Closed("closed"),
    Peek("peek"),
    Happy("happy"),
}
