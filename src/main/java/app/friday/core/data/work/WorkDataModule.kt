/*
 * Wires the work data layer into the app-wide Hilt singleton component. It turns the auth session,
 * database, config, prefs and network sources into the sync scheduler, day clock, repository, sync
 * engine and memory event outbox. Config-derived values are mostly passed as lambdas or flows, so
 * they are read when used rather than once at construction. Lazy handles defer creating the APIs
 * and AuthRepository until get() is first called.
 */
package app.friday.core.data.work

import android.content.Context
import app.friday.core.auth.AuthRepository
import app.friday.core.auth.Session
import app.friday.core.auth.SessionListener
import app.friday.core.common.TimeSource
import app.friday.core.data.agenda.NetworkWatcher
import app.friday.core.data.agenda.RefreshPolicy
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.session.AuthSessionRepository
import app.friday.core.network.AccountApi
import app.friday.core.network.WorkApi
import app.friday.domain.work.IdSource
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import java.time.Duration
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.map

/** Provides the bindings of the work data layer. */
@Module
@InstallIn(SingletonComponent::class)
object WorkDataModule {
  /**
   * The repository, sync engine and memory events all receive this one IdSource instance.
   */
  @Provides
  @Singleton
  fun idSource(): IdSource = RandomIds

  /**
   * The policy lambda rebuilds RefreshPolicy from the current thresholds on each call. For
   * example, refreshStalenessMin 15 and refreshMinGapSec 30 give staleAfter 15 minutes and minGap
   * 30 seconds. lastPullMs yields null when the DAO returns no sync state row.
   */
  @Provides
  @Singleton
  fun workSync(
    @ApplicationContext context: Context,
    session: AuthSessionRepository,
    db: FridayDatabase,
    network: NetworkWatcher,
    config: ConfigRepository,
    time: TimeSource,
  ): WorkSync =
    WorkManagerWorkSync(
      context = context,
      signedIn = session.signedIn,
      lastPullMs = { db.workDao().syncState()?.pulledAtMs },
      network = network,
      policy = {
        val thresholds = config.config.value.presence.thresholds
        RefreshPolicy(
          staleAfter = Duration.ofMinutes(thresholds.refreshStalenessMin.toLong()),
          minGap = Duration.ofSeconds(thresholds.refreshMinGapSec.toLong()),
        )
      },
      time = time,
    )

  /**
   * configWake follows later config changes, while initialConfigWake supplies the wake value
   * already present at construction.
   */
  @Provides
  @Singleton
  fun workDayClock(
    @ApplicationContext context: Context,
    time: TimeSource,
    prefs: PrefsRepository,
    config: ConfigRepository,
    scope: CoroutineScope,
  ): WorkDayClock =
    WorkDayClock(
      time = time,
      prefs = prefs.prefs,
      configWake = config.config.map { it.presence.thresholds.wake },
      scope = scope,
      initialConfigWake = config.config.value.presence.thresholds.wake,
      clockChanges = systemClockChanges(context),
    )

  @Provides
  @Singleton
  fun roomWorkRepository(
    db: FridayDatabase,
    session: AuthSessionRepository,
    sync: WorkSync,
    ids: IdSource,
    time: TimeSource,
  ): RoomWorkRepository = RoomWorkRepository(db, session, sync, ids, time)

  @Provides
  @Singleton
  fun workSyncEngine(
    @ApplicationContext context: Context,
    api: Lazy<WorkApi>,
    account: Lazy<AccountApi>,
    db: FridayDatabase,
    auth: Lazy<AuthRepository>,
    prefs: PrefsRepository,
    ids: IdSource,
    time: TimeSource,
    config: ConfigRepository,
  ): WorkSyncEngine {
    // The cleanup runs through the engine's beforeRun hook.
    val cleanup = LegacyTicksCleanup(context)
    // dayDefaults reads wake and windDown from the thresholds current at each call and returns
    // them as a pair.
    val accountSync = AccountSync(
      api = { account.get() },
      db = db,
      prefs = prefs,
      dayDefaults = {
        val presence = config.config.value.presence.thresholds
        presence.wake to presence.windDown
      },
    )
    // currentUser yields null if the session is still not SignedIn after the restore attempt.
    return WorkSyncEngine(
      api = { api.get() },
      db = db,
      currentUser = {
        // Restore a persisted session if none is live yet.
        val repo = auth.get()
        if (repo.session.value is Session.SignedOut) repo.restore()
        (repo.session.value as? Session.SignedIn)?.user?.id
      },
      ids = ids,
      time = time,
      beforeRun = cleanup::run,
      afterPull = accountSync::run,
    )
  }

  /**
   * The outbox gets its own SupervisorJob scope on the IO dispatcher, separate from the injected
   * CoroutineScope, so one failed child coroutine does not cancel its siblings.
   */
  @Provides
  @Singleton
  fun memoryEvents(db: FridayDatabase, sync: WorkSync, ids: IdSource, time: TimeSource): MemoryEvents =
    OutboxMemoryEvents(
      db = db,
      sync = sync,
      ids = ids,
      time = time,
      scope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
    )

  /**
   * This binding is unscoped, so each injection gets a new wrapper; AuthRepository is resolved
   * only when signOut runs.
   */
  @Provides
  fun workSignOut(auth: Lazy<AuthRepository>): WorkSignOut =
    object : WorkSignOut {
      override suspend fun signOut() {
        auth.get().signOut()
      }
    }

  @Provides
  @IntoSet
  fun workSessionListener(engine: Lazy<WorkSyncEngine>, sync: Lazy<WorkSync>): SessionListener =
    WorkSessionListener(engine = { engine.get() }, sync = { sync.get() })
}
