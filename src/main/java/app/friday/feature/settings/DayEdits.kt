package app.friday.feature.settings

import java.time.LocalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Routes every "Your day" edit: the clock times, the notes, the morning-gate switch and the
 * per-app toggles. Each is checked with [DayRules]; on [DayEditResult.Applied] it is persisted and
 * the change reported, on [DayEditResult.Invalid] its reason is said, and on
 * [DayEditResult.Gated] the block's own `lockedEditHelp` line is said.
 */
class DayEdits(
    private val deps: SettingsDeps,
    private val rules: DayRules,
    private val scope: CoroutineScope,
    /** Show a short, blameless reason (a toast, in production). */
    private val say: (String) -> Unit,
) {
    /** The block's own `lockedEditHelp` label, said when an edit is refused. */
    private val refused: String =
        deps.config.presence.blocker.copy.labels.getValue("lockedEditHelp")

    /**
     * Only Applied writes. The write runs on scope, and onDayChanged fires only after it returns,
     * so listeners see the stored value. Refusals write nothing.
     */
    private fun apply(result: DayEditResult, write: suspend () -> Unit) {
        when (result) {
            DayEditResult.Applied -> scope.launch {
                write()
                deps.onDayChanged()
            }
            // Gated shows one fixed label whatever was edited, unlike Invalid's specific reason.
            DayEditResult.Gated -> say(refused)
            is DayEditResult.Invalid -> say(result.why)
        }
    }

    /** A wake-clock change, checked against wind-down before it is stored. */
    fun wake(wake: LocalTime, windDown: LocalTime) =
        apply(rules.day(wake, windDown)) { deps.prefs.setWake(wake.toStoredText()) }

    /**
     * A wind-down change, checked with the same DayRules.day as wake; only the wind-down time is
     * stored.
     */
    fun windDown(wake: LocalTime, windDown: LocalTime) =
        apply(rules.day(wake, windDown)) { deps.prefs.setWindDown(windDown.toStoredText()) }

    /** A day-notes edit; notes are neither validated nor gated, so they always persist. */
    fun notes(text: String) = apply(DayEditResult.Applied) { deps.prefs.setDayNotes(text) }

    /** The morning-gate switch, checked by [DayRules.gate]. */
    fun gate(on: Boolean) = apply(rules.gate(on)) { deps.prefs.setMorningGate(on) }

    /** A per-app distracting toggle, checked by [DayRules.app]. */
    fun app(packageName: String, on: Boolean, byDefault: Boolean) =
        apply(rules.app(on)) { deps.prefs.setDistracting(packageName, on, byDefault) }
}
