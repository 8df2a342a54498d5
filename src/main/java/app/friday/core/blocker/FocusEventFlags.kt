package app.friday.core.blocker

// pure tuning of a focus snapshot → the service's event mask + flags
private fun focusEventFlags(s: BlockerSnapshot, now: FocusNow): Pair<Int, Int> =
    eventTypesFor(s, now) to flagsFor(now)
