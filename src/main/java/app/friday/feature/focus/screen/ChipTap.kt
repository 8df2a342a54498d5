package app.friday.feature.focus.screen

/** What a quick tap on a chip does: toggle it, or leave. */
enum class ChipTap { Toggle, Leave }
