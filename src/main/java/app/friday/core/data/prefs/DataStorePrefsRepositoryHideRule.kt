/*
 * Stores a rule's hide-until time after first dropping any entries whose time has already passed.
 */
package app.friday.core.data.prefs

internal fun hideRule(prefs: Prefs, id: String, untilEpochMs: Long): Prefs {
    val now = System.currentTimeMillis()
    val still = prefs.hiddenRules.filterValues { it > now }
    return prefs.copy(hiddenRules = still + (id to untilEpochMs))
}
