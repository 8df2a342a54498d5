/*
 * Provides the chat data layer as app-wide singletons through Hilt. One CoroutineScope is created
 * and shared by the phrases asset and both chat repositories. The server repository receives its
 * api and plan repository as lambdas over Dagger Lazy handles, so neither is built until the
 * repository first calls them. The session listener also holds a Lazy handle, so adding it to the
 * listener set does not construct the server repository.
 */
package app.friday.core.data.chat

import android.content.Context

import app.friday.core.auth.SessionListener
import app.friday.core.common.TimeSource
import app.friday.core.data.notebook.FakeCheckinDay
import app.friday.core.data.plan.FakePlanDay
import app.friday.core.data.plan.ServerPlanRepository
import app.friday.core.data.session.AuthSessionRepository
import app.friday.core.data.work.RandomIds
import app.friday.core.data.work.WorkDayClock
import app.friday.core.data.work.WorkSync
import app.friday.core.network.ChatApi

import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Wires the chat data layer: the server-backed [ServerChatRepository], the in-memory
 * [FakeChatRepository] and their shared dependencies.
 */
@Module
@InstallIn(SingletonComponent::class)
object ChatDataModule {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this shared
     * scope, and Main.immediate skips re-dispatch when the caller is already on the main thread.
     */
    @Provides
    @Singleton
    fun chatScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Both repositories take only the asset's matcher function, passed as a bound reference,
     * rather than the asset itself.
     */
    @Provides
    @Singleton
    fun chatPhrases(
        @ApplicationContext context: Context,
        scope: CoroutineScope,
    ): ChatPhrasesAsset = ChatPhrasesAsset(context, scope)

    /**
     * Binds the OnlineState interface to its connectivity-based implementation, which both
     * repositories use as their network source.
     */
    @Provides
    @Singleton
    fun onlineState(
        @ApplicationContext context: Context,
    ): OnlineState = ConnectivityOnlineState(context)

    /**
     * Binds ChatLocalStore to the DataStore-backed implementation, and only the server repository
     * uses it.
     */
    @Provides
    @Singleton
    fun chatLocalStore(
        @ApplicationContext context: Context,
    ): ChatLocalStore = DataStoreChatLocalStore(context)

    /** The api and the plan repository are resolved lazily, on first use. */
    @Provides
    @Singleton
    fun serverChatRepository(
        api: Lazy<ChatApi>,
        phrases: ChatPhrasesAsset,
        store: ChatLocalStore,
        online: OnlineState,
        session: AuthSessionRepository,
        sync: WorkSync,
        time: TimeSource,
        plan: Lazy<ServerPlanRepository>,
        days: WorkDayClock,
        scope: CoroutineScope,
    ): ServerChatRepository =
        ServerChatRepository(
            api = { api.get() },
            phrases = phrases::matcher,
            store = store,
            network = online,
            signedIn = session.signedIn,
            workSync = sync,
            newId = RandomIds::next,
            time = time,
            scope = scope,
            // Refreshes the plan repository.
            afterPlanCommand = { plan.get().refresh() },
            // The work day an instant falls on in a given zone.
            dayAt = days::dayAt,
        )

    /**
     * Shares phrases, connectivity, time and scope with the server repository but has no api,
     * local store or session, and its plan and memory come from the injected fake day objects.
     */
    @Provides
    @Singleton
    fun fakeChatRepository(
        phrases: ChatPhrasesAsset,
        online: OnlineState,
        time: TimeSource,
        plan: FakePlanDay,
        memory: FakeCheckinDay,
        scope: CoroutineScope,
    ): FakeChatRepository =
        FakeChatRepository(
            phrases = phrases::matcher,
            network = online,
            newId = RandomIds::next,
            time = time,
            scope = scope,
            plan = plan,
            memory = memory,
        )

    /** Adds the server chat repository's listener to the session listener set. */
    @Provides
    @IntoSet
    fun chatSessionListener(repository: Lazy<ServerChatRepository>): SessionListener =
        ChatSessionListener { repository.get() }
}
