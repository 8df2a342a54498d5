package app.friday.debug

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import app.friday.BuildConfig
import app.friday.core.data.agenda.FakeScenario
import app.friday.core.data.fake.FakeSignals
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Debug-only holder of the injectable fake mode and its debug knobs. Backed by a single DataStore
 * at `datastore/debug-fake-data.json`, decoded by [DebugFakeStateSerializer]. Implements
 * [FakeSignals] so other code can read the fake state through that interface.
 *
 * With [BuildConfig.DEBUG] false the DataStore and its file are never created and [state] emits a
 * default [DebugFakeState].
 */
@Singleton
class DebugFakeData @Inject constructor(
    @ApplicationContext private val context: Context,
) : FakeSignals {

    /**
     * The synchronized lazy keeps this singleton to one DataStore for the file, since DataStore
     * does not allow two active instances on the same file.
     */
    private val store: DataStore<DebugFakeState>? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        if (!BuildConfig.DEBUG) {
            null
        } else {
            // An unreadable or corrupt file is replaced with a default state, so reads do not keep
            // failing.
            DataStoreFactory.create(
                serializer = DebugFakeStateSerializer,
                corruptionHandler = ReplaceFileCorruptionHandler { DebugFakeState() },
                produceFile = { File(context.filesDir, "datastore/debug-fake-data.json") },
            )
        }
    }

    /** The full fake state; a default state when there is no store. */
    val state: Flow<DebugFakeState> get() = store?.data ?: flowOf(DebugFakeState())

    /** Whether fake mode is on. */
    val useFake: Flow<Boolean> get() = state.map { it.useFake }.distinctUntilChanged()

    /** The selected fake scenario. */
    val scenario: Flow<FakeScenario> get() = state.map { FakeScenario.fromId(it.scenario) }.distinctUntilChanged()

    /** Whether the fake account is signed in. */
    val signedIn: Flow<Boolean> get() = state.map { it.signedIn }.distinctUntilChanged()

    /**
     * Each overridden flow emits only when its own field changes, not on every write to another
     * field.
     */
    override val screenMinutesOverride: Flow<Int?> get() = state.map { it.screenMinutes }.distinctUntilChanged()
    override val slotOverride: Flow<String?> get() = state.map { it.themeSlot }.distinctUntilChanged()

    /** The hub scene override, or null when unset. */
    val hubScene: Flow<String?> get() = state.map { it.hubScene }.distinctUntilChanged()

    /** Applies [transform] to the fake state atomically; a no-op in release (null store). */
    suspend fun update(transform: (DebugFakeState) -> DebugFakeState) {
        // With no store, the transform is never run, so it must not rely on side effects.
        store?.updateData(transform)
    }
}
