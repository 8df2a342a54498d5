package app.friday.feature.notebook

/** The actions a page needs from the screen that owns the state. */
class PageActions(
    val onBack: () -> Unit = {},
    val onWrite: () -> Unit = {},
    val onText: (String) -> Unit = {},
    val onDone: () -> Unit = {},
    val onAskDelete: () -> Unit = {},
    val onKeep: () -> Unit = {},
    val onDelete: () -> Unit = {},
    val onStopWriting: () -> Unit = {},
    val onDayBefore: () -> Unit = {},
    val onDayAfter: () -> Unit = {},
    val focus: Boolean = true,
)
