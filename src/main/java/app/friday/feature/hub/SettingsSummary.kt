/*
 * Reads wake time, wind-down time and the morning gate flag from Prefs. Wind-down tries the stored
 * text, then the given default, then DEFAULT_WIND_DOWN.
 */
package app.friday.feature.hub

import app.friday.core.data.prefs.Prefs
import app.friday.domain.work.rules.WorkDay
import java.time.LocalTime

data class SettingsSummary(val wake: LocalTime, val windDown: LocalTime, val gateOn: Boolean) {
    companion object {
        fun of(prefs: Prefs, defaultWake: String, defaultWindDown: String): SettingsSummary = SettingsSummary(
            wake = WorkDay.wake(prefs.wake, defaultWake),
            windDown = timeOf(prefs.windDown) ?: timeOf(defaultWindDown) ?: DEFAULT_WIND_DOWN,
            gateOn = prefs.morningGate,
        )
        /**
         * Null or unparseable text gives null, so the chain moves to its next fallback.
         */
        private fun timeOf(text: String?): LocalTime? = text?.let { runCatching { LocalTime.parse(it) }.getOrNull() }
    }
}
