package app.friday.feature.focus.screen

import app.friday.core.focus.FocusSwitch

/**
 * The handlers the focus screen calls back into. Every handler defaults to
 * doing nothing.
 */
class FocusActions(
    val word: (WordKind) -> Unit = {},
    val chip: (FocusSwitch) -> Unit = {},
    val begin: () -> Unit = {},
    val holdBegin: (Float) -> Unit = {},
    val pickTodo: (FocusTodo) -> Unit = {},
    val pickJust: () -> Unit = {},
    val type: (String) -> Unit = {},
    val kind: (Boolean) -> Unit = {},
    val closeSheet: () -> Unit = {},
    val toggleApp: (String) -> Unit = {},
    val onlyApps: (Boolean) -> Unit = {},
    val query: (String) -> Unit = {},
    val key: (Char) -> Unit = {},
    val delete: () -> Unit = {},
    val applyNumber: () -> Unit = {},
    val preset: (SetupLength) -> Unit = {},
    val closeSetup: () -> Unit = {},
    val holdEnd: (Float) -> Unit = {},
    val endNow: () -> Unit = {},
    val openApps: (Boolean) -> Unit = {},
    val launch: (String) -> Unit = {},
    val emergency: () -> Unit = {},
    val markDone: () -> Unit = {},
    val backHome: () -> Unit = {},
)
