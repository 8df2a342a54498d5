package app.friday.core.data.config

import app.friday.core.config.CharacterId
import app.friday.core.config.ConfigLoader
import app.friday.core.config.EmergencyConfig
import app.friday.core.config.FridayConfig
import app.friday.core.config.LoadResult
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ConfigRepository(
    private val sources: ConfigSources,
    private val ioDispatcher: CoroutineDispatcher,
    private val characters: Flow<CharacterId> = flowOf(CharacterId.Egg),
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + ioDispatcher),
) {
    // The parsed base config and the character in view. The effective config
    // is base.forCharacter(character).
    @Volatile private var base: FridayConfig = EmergencyConfig.config
    @Volatile private var character: CharacterId = CharacterId.Default

    private val mutableConfig: MutableStateFlow<FridayConfig> = MutableStateFlow(EmergencyConfig.config)
    private val mutableResult: MutableStateFlow<LoadResult?> = MutableStateFlow(null)
    private val mutableLoaded: MutableStateFlow<Boolean> = MutableStateFlow(false)
    // Serialises load and reload so only one loadLocked runs at a time.
    private val lock: Mutex = Mutex()
    /**
     * A plain monitor rather than the Mutex, because publish does not suspend and is called both
     * from loadLocked and from the character collector, which never takes the Mutex.
     */
    private val publishLock: Any = Any()

    val config: StateFlow<FridayConfig> = mutableConfig.asStateFlow()
    val isLoaded: StateFlow<Boolean> = mutableLoaded.asStateFlow()
    val lastResult: StateFlow<LoadResult?> = mutableResult.asStateFlow()

    // One-shot: the config loads once per repository; later calls reuse the published
    // config. The raw read and parse happen on the IO dispatcher.
    suspend fun load(): FridayConfig = lock.withLock {
        if (mutableLoaded.value) {
            mutableConfig.value
        } else {
            loadLocked()
        }
    }

    // Re-reads every source and replaces the config.
    suspend fun reload(): FridayConfig = lock.withLock {
        loadLocked()
    }

    // Caller holds the lock. Later reads carry the current base so a failed read
    // can keep the last good result. On the first load it subscribes the character;
    // later loads leave the collector (and the character) alone.
    private suspend fun loadLocked(): FridayConfig {
        val first = !mutableLoaded.value
        // Null on the first load, so the initial EmergencyConfig base is never handed to
        // ConfigLoader as a previous result.
        val previous = if (mutableLoaded.value) base else null
        val result = withContext(ioDispatcher) {
            ConfigLoader.load(
                sources.bundled(),
                sources.remote(),
                sources.debug(),
                previous,
            )
        }
        if (first) {
            // Read before the first publish so the first published config already uses the stored
            // character rather than Default.
            character = firstCharacter()
        }
        mutableResult.value = result
        // Commit the new base and derive the effective config under the publish lock.
        publish {
            base = result.config
        }
        // Set only after publish, so isLoaded never turns true while config still holds
        // EmergencyConfig.
        mutableLoaded.value = true
        if (first) {
            // Runs on scope and outlives this call. Its first emission usually repeats the
            // character read above, which just republishes the same config.
            scope.launch {
                characters.collect { choose(it) }
            }
        }
        return mutableConfig.value
    }

    /**
     * Only IOException is absorbed. Any other failure propagates, mutableLoaded stays false, and
     * the next load retries.
     */
    private suspend fun firstCharacter(): CharacterId = try {
        characters.first()
    } catch (cause: IOException) {
        // An unreadable preference degrades to the default character
        // rather than aborting the load.
        CharacterId.Default
    }

    // Switches the character in view and republishes the effective config.
    private fun choose(value: CharacterId) {
        publish { character = value }
    }

    // The single commit point for config: a change is applied and the effective
    // config derived inside one synchronized block, so concurrent writers cannot
    // publish a config derived from stale state.
    private fun publish(change: () -> Unit) {
        synchronized(publishLock) {
            change()
            mutableConfig.value = base.forCharacter(character)
        }
    }
}
