package app.friday.feature.home

import app.friday.core.character.TapOutcome

// A tap that wakes the character from quiet calls [wake]; any other tap runs [hub]
// through [later] after the tap's motion time.
internal fun characterTap(
    outcome: TapOutcome,
    hub: () -> Unit,
    later: (Long, () -> Unit) -> Unit,
    wake: () -> Unit,
) {
    // A waking tap runs only wake. Hub never runs for it, not even after a delay.
    if (outcome.wokeFromQuiet) wake() else later(outcome.motionMs, hub)
}
