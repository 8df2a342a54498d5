/*
 * Decides which theme to display and which time-of-day slot it uses. resolve first asks shown
 * whether the countryside theme may appear, which requires it to be chosen, configured and the
 * device not low on RAM. Only then does it pick a slot from the configured countryside slots,
 * using the current time against the wake and wind-down times. Callers get those two times from
 * wake and windDown. withArt and withSlot then adjust a resolved look without changing the user's
 * choice.
 */
package app.friday.core.data.theme

import app.friday.core.config.DaySlot
import app.friday.core.config.DaySlots
import app.friday.core.config.FridayConfig
import app.friday.core.config.ThemeId
import app.friday.core.data.prefs.Prefs
import app.friday.domain.work.rules.WorkDay
import java.time.LocalTime
import java.time.format.DateTimeParseException

object ThemeLooks {

    private val DEFAULT_WIND_DOWN: LocalTime = LocalTime.of(23, 0)

    fun resolve(
        chosen: ThemeId,
        config: FridayConfig,
        time: LocalTime,
        wake: LocalTime,
        windDown: LocalTime,
        lowRam: Boolean,
    ): ThemeLook {
        val countryside = config.tokens.themes?.countryside
        val shown = shown(chosen, config, lowRam)
        // Any fallback keeps the chosen theme but shows plain with no slot, so a later resolve can
        // restore countryside.
        if (shown != ThemeId.countryside || countryside == null) {
            return ThemeLook(chosen = chosen, shown = ThemeId.plain, slot = null)
        }
        val slot = DaySlots.of(countryside.slots).at(time, wake = wake, windDown = windDown)
        return ThemeLook(chosen = chosen, shown = ThemeId.countryside, slot = slot)
    }

    fun shown(chosen: ThemeId, config: FridayConfig, lowRam: Boolean): ThemeId {
        val countryside = config.tokens.themes?.countryside
        return if (chosen == ThemeId.countryside && countryside != null && !lowRam) {
            ThemeId.countryside
        } else {
            ThemeId.plain
        }
    }

    /**
     * If art is unavailable, a countryside look drops to plain with no slot. A plain look passes
     * through unchanged either way.
     */
    fun withArt(look: ThemeLook, artOk: Boolean): ThemeLook =
        if (artOk || look.shown == ThemeId.plain) look else ThemeLook(chosen = look.chosen, shown = ThemeId.plain, slot = null)

    /**
     * The slot is replaced only when the look already has one, so a plain look never gains a slot.
     */
    fun withSlot(look: ThemeLook, slot: DaySlot?): ThemeLook =
        if (slot == null || look.slot == null) look else look.copy(slot = slot)

    fun wake(prefs: Prefs, config: FridayConfig): LocalTime =
        WorkDay.wake(prefs.wake, config.presence.thresholds.wake)

    // Prefers the user's setting, then the configured threshold, then 23:00.
    fun windDown(prefs: Prefs, config: FridayConfig): LocalTime {
        timeOf(prefs.windDown)?.let { return it }
        timeOf(config.presence.thresholds.windDown)?.let { return it }
        return DEFAULT_WIND_DOWN
    }

    /**
     * Null or unparseable text yields null, letting windDown fall through to its next source. For
     * example, "22:30" parses to 22:30.
     */
    private fun timeOf(text: String?): LocalTime? = text?.let {
        try {
            LocalTime.parse(it)
        } catch (e: DateTimeParseException) {
            null
        }
    }
}
