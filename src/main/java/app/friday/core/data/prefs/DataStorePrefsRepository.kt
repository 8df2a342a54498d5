/*
 * Stores user preferences in one DataStore and exposes them as a stream and as a one-shot
 * snapshot. Each setter makes a single `updateData` call. That call receives either a transform
 * object or a lambda that passes the current `Prefs` to a function of the same name. DataStore
 * runs these read-modify-write steps one at a time, so concurrent setters don't overwrite each
 * other's changes.
 */
package app.friday.core.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * [DataStore]-backed [PrefsRepository]. The whole blob persists as one JSON file via [PrefsSerializer].
 */
class DataStorePrefsRepository(private val store: DataStore<Prefs>) : PrefsRepository {

    /**
     * Builds the store on a file under the app's private files directory. If the file can't be
     * parsed, it is replaced with a default `Prefs()` instead of failing the read, so stored
     * settings reset to defaults. DataStore allows only one active instance per file in a process,
     * so this constructor should not run twice at once.
     */
    constructor(context: Context) : this(
        DataStoreFactory.create(
            serializer = PrefsSerializer,
            corruptionHandler = ReplaceFileCorruptionHandler { Prefs() },
            produceFile = { File(context.filesDir, "datastore/prefs.json") },
        )
    )

    /**
     * Emits the stored value first, then again after each successful update. Read errors other
     * than corruption reach collectors of this flow.
     */
    override val prefs: Flow<Prefs> = store.data

    /**
     * Takes a single snapshot by suspending until the first emission arrives, then stops
     * collecting.
     */
    override suspend fun load(): Prefs = store.data.first()

    /**
     * If a transform throws, nothing is written and the exception reaches the caller.
     */
    override suspend fun setQuietUntil(epochMs: Long) { store.updateData(SetQuietUntilUpdate(epochMs)) }

    override suspend fun setName(name: String) { store.updateData(SetNameUpdate(name)) }

    override suspend fun setUse24Hour(use24Hour: Boolean?) { store.updateData(SetUse24HourTransform(use24Hour)) }

    override suspend fun setMoodOverride(moodId: String?) { store.updateData(SetMoodOverrideUpdate(moodId)) }

    override suspend fun setWindDown(time: String) { store.updateData(SetWindDownTransform(time)) }

    override suspend fun setWake(time: String) { store.updateData(SetWakeTransform(time)) }

    /**
     * The two-argument call resolves to a function that takes the current `Prefs`. It is not this
     * one-argument member, so there is no recursion.
     */
    override suspend fun dismissCard(id: String) { store.updateData { dismissCard(it, id) } }

    override suspend fun deferBlockerSetup(untilEpochMs: Long) { store.updateData { deferBlockerSetup(it, untilEpochMs) } }

    override suspend fun setShowStatusBar(show: Boolean) { store.updateData(SetShowStatusBarTransform(show)) }

    override suspend fun setAutoLaunchDelayMs(delayMs: Int) { store.updateData { setAutoLaunchDelayMs(it, delayMs) } }

    override suspend fun setSwipeLeftAction(action: String) { store.updateData(SetSwipeLeftActionTransform(action)) }

    override suspend fun setSwipeRightAction(action: String) { store.updateData(SetSwipeRightActionTransform(action)) }

    override suspend fun setAutoSearchKeyboard(enabled: Boolean) {
        store.updateData { setAutoSearchKeyboard(it, enabled) }
    }

    override suspend fun setDoubleTapLock(enabled: Boolean) { store.updateData(SetDoubleTapLockUpdate(enabled)) }

    override suspend fun setCharacter(id: String) { store.updateData { setCharacter(it, id) } }

    override suspend fun setTheme(id: String) { store.updateData(SetThemeTransform(id)) }

    override suspend fun hideRule(id: String, untilEpochMs: Long) {
        store.updateData { hideRule(it, id, untilEpochMs) }
    }

    override suspend fun setTimezoneSent(value: String?) { store.updateData(SetTimezoneSentTransform(value)) }

    override suspend fun setDayNotes(text: String?) { store.updateData { setDayNotes(it, text) } }

    override suspend fun setDaySent(value: String?) { store.updateData { setDaySent(it, value) } }

    /**
     * Named arguments bind the nullable day values to their `default*` parameters, even though
     * they are listed in a different order from this method's parameters.
     */
    override suspend fun adoptDay(owner: Long, wake: String?, windDown: String?, notes: String?) { store.updateData {
        adoptDay(it, defaultWake = wake, defaultWindDown = windDown, defaultNotes = notes, owner = owner)
    } }

    override suspend fun resetDay() { store.updateData { resetDay(it) } }

    override suspend fun setMorningGate(on: Boolean) { store.updateData(SetMorningGateUpdate(on)) }

    /**
     * Named arguments keep the two Booleans from being swapped by position.
     */
    override suspend fun setDistracting(packageName: String, on: Boolean, byDefault: Boolean) {
        store.updateData(SetDistractingUpdate(on = on, byDefault = byDefault, packageName = packageName))
    }

    override suspend fun setPlanOn(on: Boolean) { store.updateData(SetPlanOnUpdate(on)) }

    override suspend fun setNotebookOn(on: Boolean) { store.updateData(SetNotebookOnUpdate(on)) }

    override suspend fun setFocusLevel(level: FocusLevel) { store.updateData(SetFocusLevelUpdate(level)) }

    override suspend fun setFocusHold(hold: FocusHold?) { store.updateData(SetFocusHoldUpdate(hold)) }

    override suspend fun setRoomGoals(ids: List<String>, atMs: Long) { store.updateData(SetRoomGoalsTransform(ids, atMs)) }

    override suspend fun setRoomShown(shown: Map<String, RoomShown>) { store.updateData(SetRoomShownTransform(shown)) }

    /**
     * This setter takes no input, so the transform object is built with no arguments.
     */
    override suspend fun setPlanFirstRunDone() { store.updateData(SetPlanFirstRunDoneUpdate()) }

    private companion object {
        /** Upper bound for the day notes. */
        const val DAY_NOTES_MAX = 500
    }
}
