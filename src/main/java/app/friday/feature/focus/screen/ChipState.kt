package app.friday.feature.focus.screen

/** A chip's state. */
enum class ChipState { On, Off, Allow }
