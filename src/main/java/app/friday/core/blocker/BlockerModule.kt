/*
 * Wires the blocker into the Hilt singleton graph. It provides a Room-backed store, binds
 * BlockAppActions into both launcher sets, and builds one BlockerEngine that is also handed out as
 * Blocker. The engine gets its own IO coroutine scope, shared with the clock receiver and the
 * config collector started here. Collaborators injected as dagger Lazy are wrapped in small
 * adapters that call get() on each access, so they are only resolved once the engine first reads
 * them, not while it is being constructed.
 */
package app.friday.core.blocker

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import app.friday.core.common.TimeSource
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.db.BlockRuleDao
import app.friday.core.data.db.EmergencyUnlockDao
import app.friday.core.data.work.MemoryEvents
import app.friday.core.launcher.AppActionPolicy
import app.friday.core.launcher.AppActionProvider
import app.friday.core.network.ServerClock
import app.friday.core.usage.UsageRepository
import app.friday.domain.blocker.MonotonicSnapshot
import app.friday.domain.plan.PlanRepository
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import java.time.Instant
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Module
@InstallIn(SingletonComponent::class)
object BlockerModule {

    /**
     * Scoped as a singleton so every consumer shares one store over the same two DAOs.
     */
    @Provides @Singleton
    fun store(rules: BlockRuleDao, emergency: EmergencyUnlockDao): BlockerStore =
        RoomBlockerStore(rules, emergency)

    @Provides fun unblockables(provider: AndroidUnblockables): Unblockables = provider

    // BlockAppActions contributes to both launcher sets: actions and policy.
    @Provides @IntoSet
    fun blockActions(provider: BlockAppActions): AppActionProvider = provider

    @Provides @IntoSet
    fun blockActionPolicy(provider: BlockAppActions): AppActionPolicy = provider

    @Provides @Singleton
    fun engine(
        @ApplicationContext context: Context,
        store: BlockerStore,
        usage: UsageRepository,
        unblockables: Unblockables,
        time: TimeSource,
        config: ConfigRepository,
        events: MemoryEvents,
        gate: Lazy<MorningGate>,
        commitment: Lazy<CommitmentGate>,
        clock: ServerClock,
        plan: Lazy<PlanRepository>,
        focus: Lazy<FocusSource>,
    ): BlockerEngine {
        // SupervisorJob keeps a failure in one child coroutine, such as the receiver's plan work,
        // from cancelling siblings like the config collector; nothing in this method cancels the
        // scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val engine =
            BlockerEngine(
                store = store,
                usage = usage,
                unblockables = unblockables,
                time = time,
                scope = scope,
                monotonic = {
                    MonotonicSnapshot(
                        elapsedMs = SystemClock.elapsedRealtime(),
                        // -1 when the boot count is unavailable.
                        bootCount = Settings.Global.getInt(context.contentResolver, "boot_count", -1),
                    )
                },
                // Read live from the current config on every call.
                config = { config.config.value.presence.blocker },
                // Set for debuggable builds.
                debug = context.applicationInfo.flags and
                    android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0,
                events = events,
                gate = object : PlanGateSource {
                    // Each read goes through gate.get(), deferring creation of MorningGate until
                    // the engine first asks whether it is gated.
                    override val gated get() = gate.get().gated
                },
                commitment = object : CommitmentSource {
                    override val changes get() = commitment.get().changes
                    // Every member delegates through commitment.get(); dagger's Lazy resolves
                    // CommitmentGate on the first call and returns the same instance afterwards.
                    override fun at(now: Instant) = commitment.get().at(now)
                    override fun onEvaluated(
                        current: CommitmentNow?,
                        at: Instant,
                    ) = commitment.get().onEvaluated(current, at)

                    override fun recheck() = commitment.get().recheck()
                },
                trustedNow = clock::now,
                // Resolved lazily on each read.
                focus = object : FocusSource {
                    override val now get() = focus.get().now
                },
            )
        // On a blocker clock event, the plan is recomputed as after an unlock.
        BlockerClockReceiver(engine, scope) {
            // Runs on each blocker clock event, and plan.get() defers resolving PlanRepository
            // until the first such event.
            plan.get().onUnlock(userPresent = true)
        }.register(context)
        // Every config emission refreshes the engine.
        scope.launch { config.config.collect { engine.refresh() } }
        return engine
    }

    /**
     * Unscoped, but it returns the singleton engine, so injections of Blocker and of BlockerEngine
     * receive the same object.
     */
    @Provides fun blocker(engine: BlockerEngine): Blocker = engine
}
