/*
 * Builds the app's single FocusEngine from Hilt-provided data, health, notification, time and
 * config dependencies, and exposes that same instance as the blocker's FocusSource. The engine
 * gets a Room-backed store with a private "focus" preferences file, Android switches that share
 * one calls helper, a clock, and an IO scope whose SupervisorJob keeps one failed child from
 * cancelling the rest. Config limits are passed as lambdas, so each read sees the current config
 * value.
 */
package app.friday.core.focus

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.friday.core.blocker.BlockerHealth
import app.friday.core.blocker.FocusSource
import app.friday.core.common.TimeSource
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.focus.FocusDao
import app.friday.core.data.focus.FocusLog
import app.friday.core.notifications.NotificationHold
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Wires [FocusEngine] with an app-lifetime scope and exposes it as the blocker's [FocusSource]. */
@Module
@InstallIn(SingletonComponent::class)
object FocusModule {

    /**
     * Singleton, so direct injectors and FocusSource users share one engine and its state.
     */
    @Provides
    @Singleton
    fun engine(
        @ApplicationContext context: Context,
        dao: FocusDao,
        log: FocusLog,
        health: BlockerHealth,
        hold: NotificationHold,
        time: TimeSource,
        config: ConfigRepository,
    ): FocusEngine {
        val prefs = context.getSharedPreferences("focus", Context.MODE_PRIVATE)
        val store = RoomFocusStore(dao, log, prefs)
        val calls = FocusCalls(context)
        // Built after calls because the switches take it as a dependency.
        val switches = AndroidFocusSwitches(context, health, hold, calls)
        val clock = AndroidFocusClock(context)
        // elapsed is passed as a function reference, so each call reads the monotonic clock
        // afresh.
        return FocusEngine(
            store = store,
            switches = switches,
            clock = clock,
            time = time,
            elapsed = SystemClock::elapsedRealtime,
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
            io = Dispatchers.IO,
            reasonChars = {
                val e = config.config.value.presence.blocker.emergency
                e.reasonMinChars..e.reasonMaxChars
            },
            emergencyPerDay = { config.config.value.presence.focus.emergency.maxPerDay },
            // the system Settings app (when it resolves) and Friday itself
            forbidden = {
                val settings = context.packageManager
                    .resolveActivity(Intent("android.settings.SETTINGS"), 0)
                    ?.activityInfo
                    ?.packageName
                setOfNotNull(settings, context.packageName)
            },
            // read fresh on each call
            switchesOn = { config.config.value.presence.focus.switches.enabled },
        )
    }

    /**
     * Unscoped, but it returns the singleton engine, so every injection yields the same instance.
     */
    @Provides
    fun source(engine: FocusEngine): FocusSource = engine
}
