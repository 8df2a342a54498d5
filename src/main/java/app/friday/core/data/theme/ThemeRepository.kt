package app.friday.core.data.theme

import android.app.ActivityManager
import android.content.Context
import app.friday.core.config.DaySlot
import app.friday.core.config.FridayConfig
import app.friday.core.config.ThemeId
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.fake.FakeSignals
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.work.Tick
import app.friday.core.data.work.TimeTicker
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Live theme looks, with no `Context` kept and no theme instance.
 *
 * [look] folds prefs + config + the clock tick into a [ThemeLook] via [lookAt] and stashes
 * the latest value; [latest] is the non-reactive read for a caller that has no coroutine.
 *
 * It reads **time** from [Tick] rather than the wall clock directly, so the look follows the
 * injected ticker.
 */
@Singleton
class ThemeRepository @Inject constructor(
    @ApplicationContext context: Context,
    private val prefs: PrefsRepository,
    private val config: ConfigRepository,
    private val ticker: TimeTicker,
    /** Source of the optional day-slot override applied in [look]. */
    private val signals: FakeSignals,
) {
    /** Latest computed look. */
    @Volatile
    var latest: ThemeLook? = null
        /**
         * This is set only by the onEach in look, so it stays null until something collects a look
         * flow. It holds the last value emitted, which may be old once collection stops.
         */
        private set

    /** Whether the device reports itself as low-RAM; read once. */
    private val lowRam: Boolean =
        context.getSystemService(ActivityManager::class.java)?.isLowRamDevice == true

    /** The user's declared theme choice — pure pref, reactive. */
    val theme: Flow<ThemeId> =
        prefs.prefs.map { ThemeId.parse(it.theme) }.distinctUntilChanged()

    /**
     * The theme actually shown for the declared [theme], given the config and whether the
     * device is low-RAM.
     */
    val shown: Flow<ThemeId> = combine(theme, config.config) { declared, c ->
        ThemeLooks.shown(declared, c, lowRam)
    }
        .distinctUntilChanged()
        .onEach { latestShown = it }

    /** The most recent value of [shown], stashed like [latest]. */
    @Volatile
    var latestShown: ThemeId? = null
        /**
         * This is only written while shown is being collected, and is null before the first
         * emission.
         */
        private set

    /** Live look driven by the shared ticker. */
    val look: Flow<ThemeLook>
        get() = look(ticker.ticks)

    /**
     * The same fold driven by the given [ticks]. Each look is resolved through [lookAt] and
     * recorded in [latest].
     */
    fun look(ticks: Flow<Tick>): Flow<ThemeLook> = combine(
        prefs.prefs,
        config.config,
        ticks,
        signals.slotOverride,
    ) { p, c, tick, slotOverride ->
        val base = lookAt(p, c, tick)
        // Apply the slot override from the signals, if one is set.
        ThemeLooks.withSlot(base, slotOverride?.let { DaySlot.fromId(it) })
    }
        .distinctUntilChanged()
        .onEach { latest = it }

    /**
     * The look for an explicit `(prefs, config, tick)`. [look] uses this for live prefs/config;
     * the time of day comes from the [Tick], not the wall clock.
     */
    fun lookAt(prefs: Prefs, config: FridayConfig, tick: Tick): ThemeLook {
        // The raw pref is parsed here instead of reading the theme flow, so the result depends
        // only on the arguments and lowRam.
        val chosen = ThemeId.parse(prefs.theme)
        // The time of day comes from the tick's own instant and zone, not the device default zone.
        // For example, an instant of 22:30 UTC with a zone of UTC+2 gives 00:30.
        val now = tick.instant.atZone(tick.zone).toLocalTime()
        // Wake and wind-down are both derived from the same prefs and config as the chosen theme.
        return ThemeLooks.resolve(
            chosen,
            config,
            now,
            ThemeLooks.wake(prefs, config),
            ThemeLooks.windDown(prefs, config),
            lowRam,
        )
    }
}
