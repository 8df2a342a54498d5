/*
 * Returns a copy of prefs whose blocker-setup deferral time is replaced.
 */
package app.friday.core.data.prefs

internal fun deferBlockerSetup(prefs: Prefs, untilEpochMs: Long): Prefs =
    prefs.copy(blockerSetupDeferredUntilMs = untilEpochMs)
