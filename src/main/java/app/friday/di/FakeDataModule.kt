/*
 * Chooses, per build type, which data-layer implementation Hilt hands out as a singleton for
 * sessions, agenda, work, chat, notebook and plans. In debug builds each Switching router receives
 * the real implementation, a fake and `data.useFake`; release builds return the real object and
 * never create or resolve any fake. The chat, notebook and plan fakes come through `dagger.Lazy`,
 * so they are resolved only when their router first uses them. They share one `FakeCheckinDay`:
 * the chat and notebook paths give it the fake notebook, and the chat and plan paths feed it debug
 * state through `watch`.
 */
package app.friday.di

import app.friday.BuildConfig
import app.friday.core.common.TimeSource
import app.friday.core.data.agenda.AgendaRefresher
import app.friday.core.data.agenda.AgendaRepository
import app.friday.core.data.agenda.FakeAgendaRepository
import app.friday.core.data.agenda.ServerAgendaRepository
import app.friday.core.data.chat.FakeChatRepository
import app.friday.core.data.chat.OnlineState
import app.friday.core.data.chat.ServerChatRepository
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.fake.FakeSignals
import app.friday.core.data.notebook.FakeCheckinDay
import app.friday.core.data.notebook.FakeNotebookRepository
import app.friday.core.data.notebook.NotebookRepository
import app.friday.core.data.notebook.ServerNotebookRepository
import app.friday.core.data.plan.FakePlanDay
import app.friday.core.data.plan.InMemoryPlanDao
import app.friday.core.data.plan.PlanDataModule
import app.friday.core.data.plan.ServerPlanRepository
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.session.AuthSessionRepository
import app.friday.core.data.session.SessionRepository
import app.friday.core.data.work.FakeWorkRepository
import app.friday.core.data.work.RoomWorkRepository
import app.friday.debug.DebugFakeData
import app.friday.debug.LazyChatRepository
import app.friday.debug.LazyFakePlan
import app.friday.debug.SwitchingAgendaRefresher
import app.friday.debug.SwitchingAgendaRepository
import app.friday.debug.SwitchingChatRepository
import app.friday.debug.SwitchingNotebookRepository
import app.friday.debug.SwitchingPlanRepository
import app.friday.debug.SwitchingSessionRepository
import app.friday.debug.SwitchingWorkRepository
import app.friday.domain.plan.PlanRepository
import app.friday.domain.talk.ChatRepository
import app.friday.domain.work.WorkRepository

import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import java.util.UUID

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * In debug builds, binds each repository to a router that switches between the real
 * implementation and a fake one; otherwise the real implementations are bound directly.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object FakeDataModule {

    /**
     * The fake side is the minimal object from `fakeSession`, which reflects `data.signedIn`.
     */
    @Provides @Singleton
    fun sessionRepository(
        real: AuthSessionRepository,
        data: DebugFakeData,
    ): SessionRepository =
        if (BuildConfig.DEBUG) SwitchingSessionRepository(real, fakeSession(data), data.useFake)
        else real

    @Provides @Singleton
    fun agendaRepository(
        real: ServerAgendaRepository,
        data: DebugFakeData,
        time: TimeSource,
    ): AgendaRepository =
        if (BuildConfig.DEBUG) {
            // Unlike the chat, notebook and plan fakes, this fake is built eagerly whenever the
            // provider runs in a debug build, seeded from `data.scenario` and the shared
            // `TimeSource`.
            SwitchingAgendaRepository(real, FakeAgendaRepository(data.scenario, time), data.useFake)
        } else real

    /**
     * Only the real server repository is passed here; there is no fake refresher, just the
     * `useFake` signal.
     */
    @Provides @Singleton
    fun agendaRefresher(
        real: ServerAgendaRepository,
        data: DebugFakeData,
    ): AgendaRefresher =
        if (BuildConfig.DEBUG) SwitchingAgendaRefresher(real, data.useFake)
        else real

    @Provides @Singleton
    fun workRepository(
        real: RoomWorkRepository,
        data: DebugFakeData,
        time: TimeSource,
    ): WorkRepository =
        if (BuildConfig.DEBUG) SwitchingWorkRepository(real, FakeWorkRepository(data.scenario, time), data.useFake)
        else real

    /**
     * The fakes are injected as `Lazy` so that release builds, which return at the next line,
     * never instantiate them.
     */
    @Provides @Singleton
    fun chatRepository(
        real: ServerChatRepository,
        fake: Lazy<FakeChatRepository>,
        memory: Lazy<FakeCheckinDay>,
        notebook: Lazy<FakeNotebookRepository>,
        data: DebugFakeData,
        scope: CoroutineScope,
    ): ChatRepository {
        if (!BuildConfig.DEBUG) return real
        val chat = LazyChatRepository {
            // The fakes are resolved and wired together only when the fake chat is first used
            memory.get().run {
                // `planRepository` calls `watch` on the same check-in fake, so whichever path
                // resolves first may start the collector.
                watch(this, data, scope)
                // `notebookRepository` also assigns this property, so the check-in fake gets the
                // notebook from whichever path resolves first.
                this.notebook = notebook.get()
            }
            fake.get()
        }
        // The same application scope is shared with `watch` and the plan fake's collectors.
        return SwitchingChatRepository(real, chat, data.useFake, scope)
    }

    @Provides @Singleton
    fun notebookRepository(
        real: ServerNotebookRepository,
        fake: Lazy<FakeNotebookRepository>,
        data: DebugFakeData,
        memory: Lazy<FakeCheckinDay>,
    ): NotebookRepository =
        if (BuildConfig.DEBUG) SwitchingNotebookRepository(real, {
            // The fake notebook is also handed to the check-in fake when first resolved
            val fake = fake.get()
            // If the chat fake resolved first, this overwrites the notebook it already assigned.
            memory.get().notebook = fake
            fake
        }, data.useFake)
        else real

    /** Feeds the debug state into the check-in fake, unless it is already being watched. */
    private fun watch(memory: FakeCheckinDay, data: DebugFakeData, scope: CoroutineScope) {
        // The collector starts only when `startWatching` returns true; with two callers here, that
        // result decides whether a second collection starts.
        if (!memory.startWatching()) return
        scope.launch {
            // Each emission of `data.state` pushes its `checkinEvening` and `yesterdayDue` into
            // the check-in fake; collection lasts as long as `scope`.
            data.state.collect { memory.configure(it.checkinEvening, it.yesterdayDue) }
        }
    }

    /**
     * `ChatRepository` is taken as `Lazy` so building the plan fake does not resolve the chat
     * router until the care flow is collected.
     */
    @Provides @Singleton
    fun planRepository(
        real: ServerPlanRepository,
        day: Lazy<FakePlanDay>,
        data: DebugFakeData,
        prefs: PrefsRepository,
        online: OnlineState,
        config: ConfigRepository,
        time: TimeSource,
        chat: Lazy<ChatRepository>,
        memory: Lazy<FakeCheckinDay>,
        scope: CoroutineScope,
    ): PlanRepository =
        if (BuildConfig.DEBUG) SwitchingPlanRepository(
            real,
            LazyFakePlan {
                // The chat repository is only resolved once the care flow is collected
                val care = flow { emitAll(chat.get().thread.map { it.care }.distinctUntilChanged()) }
                val fake = day.get()
                val checkin = memory.get()
                watch(checkin, data, scope)
                // Function references make the plan fake read the check-in's current `state` and
                // `waiting` on every call rather than a snapshot.
                fake.checkin = checkin::state
                fake.waiting = checkin::waiting
                // The plan refreshes both on fake-day changes (set up in `fakePlan`) and on
                // check-in changes; `drop(1)` skips the value present at subscription.
                fakePlan(fake, data, prefs, online, config, time, care, scope).also { plan ->
                    // Refresh the plan on every check-in change after the initial value
                    scope.launch { checkin.changed.drop(1).collect { plan.refresh() } }
                }
            },
            data.useFake,
            scope,
        ) else real

    /** A server plan repository backed by the fake day's api and an in-memory store. */
    private fun fakePlan(
        day: FakePlanDay,
        data: DebugFakeData,
        prefs: PrefsRepository,
        online: OnlineState,
        config: ConfigRepository,
        time: TimeSource,
        care: Flow<Boolean>,
        scope: CoroutineScope,
    ): PlanRepository {
        // Passed as a function reference, so the fake day sees the live online status.
        day.online = online::isOnline
        // The lambdas are evaluated per use: `api` reads `day.api` on each call, `newId` yields a
        // fresh random UUID string each time, and `userId` is fixed at 1. A new `InMemoryPlanDao`
        // is created each time this method runs.
        val repository = ServerPlanRepository(
            api = { day.api },
            dao = InMemoryPlanDao(),
            prefs = prefs,
            signedIn = data.signedIn,
            userId = { 1L },
            care = care,
            defaults = { PlanDataModule.configDefaults(config) },
            time = time,
            newId = { UUID.randomUUID().toString() },
            scope = scope,
        )
        // Refresh on every change of the fake day after the initial value
        scope.launch { day.changed.drop(1).collect { repository.refresh() } }
        // The refresh collector launched above keeps running in `scope` after this returns.
        return repository
    }

    /** The debug data itself in debug builds, the defaults otherwise. */
    @Provides
    fun fakeSignals(data: DebugFakeData): FakeSignals =
        if (BuildConfig.DEBUG) data else FakeSignals.Defaults

    /**
     * Only `signedIn` is overridden, and it reads `data.signedIn` on each access.
     */
    private fun fakeSession(data: DebugFakeData) = object : SessionRepository {
        override val signedIn: Flow<Boolean> get() = data.signedIn
    }
}
