/*
 * Bundles the values and callbacks a gate settings section reads; onOpenFocus defaults to null.
 */
package app.friday.feature.settings

import app.friday.core.data.prefs.FocusLevel

class GateActions(
    val appCount: Int?,
    val strictRunning: Boolean,
    val onFocus: (FocusLevel) -> Unit,
    val onGate: (Boolean) -> Unit,
    val onOpenApps: () -> Unit,
    val onOpenFocus: (() -> Unit)? = null,
)
