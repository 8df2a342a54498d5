package app.friday.core.data.plan

import android.content.Context
import app.friday.core.auth.AuthRepository
import app.friday.core.auth.AuthUser
import app.friday.core.auth.Session
import app.friday.core.auth.SessionListener
import app.friday.core.common.TimeSource
import app.friday.core.data.chat.ServerChatRepository
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.session.AuthSessionRepository
import app.friday.core.data.work.RandomIds
import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.WorkDayClock
import app.friday.core.data.work.WorkSync
import app.friday.core.network.PlanApi
import app.friday.core.network.ServerClock
import app.friday.domain.work.rules.WorkDay
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import java.time.LocalTime
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Data-layer wiring for the day's plan. [ServerPlanRepository] takes none of the
 * app types it needs directly — it gets plain function suppliers instead.
 */
@Module
@InstallIn(SingletonComponent::class)
object PlanDataModule {

    /**
     * Unscoped, so db.planDao() is called on each injection.
     */
    @Provides
    fun planDao(db: FridayDatabase): PlanDao = db.planDao()

    /**
     * Lazy dependencies are resolved only when a supplier is first called, not when the repository
     * is built. userId reads the current session on every call and yields null unless it is
     * SignedIn. dayAt rereads loadedWake() each time.
     */
    @Singleton
    @Provides
    fun serverPlanRepository(
        api: dagger.Lazy<PlanApi>,
        dao: PlanDao,
        prefs: PrefsRepository,
        session: AuthSessionRepository,
        auth: dagger.Lazy<AuthRepository>,
        chat: dagger.Lazy<ServerChatRepository>,
        config: ConfigRepository,
        time: TimeSource,
        clock: ServerClock,
        stored: PlanTodayStore,
        days: WorkDayClock,
        workSync: dagger.Lazy<WorkSync>,
        scope: CoroutineScope,
    ): ServerPlanRepository = ServerPlanRepository(
        api = { api.get() },
        dao = dao,
        prefs = prefs,
        signedIn = session.signedIn,
        userId = { (auth.get().session.value as? Session.SignedIn)?.user?.id },
        // The chat repository is only resolved once the flow is collected.
        care = flow { emitAll(chat.get().thread.map { it.care }.distinctUntilChanged()) },
        defaults = { configDefaults(config) },
        time = time,
        newId = { RandomIds.next() },
        scope = scope,
        log = { android.util.Log.i("Plan", it) },
        trustedNow = clock::now,
        stored = stored,
        workDayAt = days::dayAt,
        loadedWorkDayAt = { now, zone ->
            WorkDay.of(now, zone, days.loadedWake())
        },
        tasksChanged = { workSync.get().request(SyncReason.Dispatch) },
    )

    /**
     * The persistence behind the "Plan today" store, backed by DataStore.
     */
    @Singleton
    @Provides
    fun planTodayStore(@ApplicationContext context: Context): PlanTodayStore = DataStorePlanTodayStore(context)

    /**
     * One shared [FakePlanDay] on the app's [TimeSource].
     */
    @Singleton
    @Provides
    fun fakePlanDay(time: TimeSource): FakePlanDay = FakePlanDay(time)

    /**
     * Clears the plan repository on sign-out. Registered into the [SessionListener] set.
     */
    @IntoSet
    @Provides
    fun planSessionListener(
        repository: dagger.Lazy<ServerPlanRepository>,
    ): SessionListener = object : SessionListener {
        override suspend fun onSignedIn(user: AuthUser) {} // nothing to do on sign-in
        override suspend fun onSignedOut() {
            // Lazy, so a repository not yet created is built here just to be cleared; being a
            // singleton, it is the same instance the app uses.
            repository.get().clear()
        }
    }

    /**
     * Wake and wind-down times from the config's presence thresholds, read afresh on every
     * call; values that don't parse fall back to 07:00 and 23:00.
     */
    fun configDefaults(config: ConfigRepository): Pair<LocalTime, LocalTime> {
        // Reads the config's current value, so a config update takes effect on the next call.
        val thresholds = config.config.value.presence.thresholds
        // runCatching turns any parse failure into the default. ISO parsing wants two-digit hours:
        // "06:30" gives 06:30, but "6:30" falls back to 07:00.
        val wake = runCatching { LocalTime.parse(thresholds.wake) }.getOrNull() ?: LocalTime.of(7, 0)
        val windDown = runCatching { LocalTime.parse(thresholds.windDown) }.getOrNull() ?: LocalTime.of(23, 0)
        // First is wake, second is wind-down; nothing checks that wake comes before wind-down.
        return wake to windDown
    }
}
