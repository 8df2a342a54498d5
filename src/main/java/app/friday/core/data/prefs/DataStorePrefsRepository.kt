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
     * Only one DataStore may be active per file in a process, so this constructor should be called
     * once per app and the instance shared. An unreadable file is replaced with default Prefs
     * rather than failing reads.
     */
    constructor(context: Context) : this(
        DataStoreFactory.create(
            serializer = PrefsSerializer,
            corruptionHandler = ReplaceFileCorruptionHandler { Prefs() },
            produceFile = { File(context.filesDir, "datastore/prefs.json") },
        )
    )

    /**
     * Emits the stored value first, then again after each committed update.
     */
    override val prefs: Flow<Prefs> = store.data

    /**
     * Suspends until the file has been read, then returns that snapshot. Later writes do not
     * change it.
     */
    override suspend fun load(): Prefs = store.data.first()

    /**
     * Each updateData call is one serialized transaction on the latest value, so concurrent
     * setters never overwrite each other's fields. If the transform throws, nothing is written.
     */
    override suspend fun setQuietUntil(epochMs: Long) { store.updateData { it.setQuietUntilUpdate(epochMs) } }

    override suspend fun setName(name: String?) { store.updateData { it.setNameUpdate(name) } }

    override suspend fun setUse24Hour(use24Hour: Boolean?) { store.updateData { it.setUse24HourUpdate(use24Hour) } }

    override suspend fun setMoodOverride(moodId: String?) { store.updateData { it.setMoodOverrideUpdate(moodId) } }

    override suspend fun setWindDown(time: String?) { store.updateData { it.setWindDownUpdate(time) } }

    override suspend fun setWake(time: String?) { store.updateData { it.setWakeUpdate(time) } }

    override suspend fun dismissCard(id: String?) { store.updateData { it.dismissCardUpdate(id) } }

    override suspend fun deferBlockerSetup(untilEpochMs: Long) { store.updateData { it.deferBlockerSetupUpdate(untilEpochMs) } }

    override suspend fun setShowStatusBar(show: Boolean) { store.updateData { it.setShowStatusBarUpdate(show) } }

    override suspend fun setAutoLaunchDelayMs(delayMs: Int) { store.updateData { it.setAutoLaunchDelayMsUpdate(delayMs) } }

    override suspend fun setSwipeLeftAction(action: String?) { store.updateData { it.setSwipeLeftActionUpdate(action) } }

    override suspend fun setSwipeRightAction(action: String?) { store.updateData { it.setSwipeRightActionUpdate(action) } }

    override suspend fun setAutoSearchKeyboard(enabled: Boolean) {
        store.updateData { it.setAutoSearchKeyboardUpdate(enabled) }
    }

    override suspend fun setDoubleTapLock(enabled: Boolean) { store.updateData { it.setDoubleTapLockUpdate(enabled) } }

    override suspend fun setCharacter(id: String?) { store.updateData { it.setCharacterUpdate(id) } }

    override suspend fun setTheme(id: ThemeId?) { store.updateData { it.setThemeUpdate(id) } }

    override suspend fun hideRule(id: String?, untilEpochMs: Long) {
        store.updateData { it.hideRuleUpdate(id, untilEpochMs) }
    }

    override suspend fun setTimezoneSent(value: String?) { store.updateData { it.setTimezoneSentUpdate(value) } }

    override suspend fun setDayNotes(text: String?) { store.updateData { it.setDayNotesUpdate(text) } }

    override suspend fun setDaySent(value: String?) { store.updateData { it.setDaySentUpdate(value) } }

    /**
     * Wake, wind-down, notes and owner change together in one write, so collectors of prefs never
     * see a half-adopted day.
     */
    override suspend fun adoptDay(owner: Long, wake: String?, windDown: String?, notes: String?) { store.updateData {
        it.adoptDayUpdate(wake = wake, windDown = windDown, notes = notes, owner = owner)
    } }

    /**
     * The whole reset is one write, so collectors see either the old day or the cleared one.
     */
    override suspend fun resetDay() { store.updateData { it.resetDayUpdate() } }

    override suspend fun setMorningGate(on: Boolean) { store.updateData { it.setMorningGateUpdate(on) } }

    override suspend fun setDistracting(packageName: String?, on: Boolean, byDefault: Boolean) {
        store.updateData { it.setDistractingUpdate(packageName, on, byDefault) }
    }

    override suspend fun setPlanOn(on: Boolean) { store.updateData { it.setPlanOnUpdate(on) } }

    override suspend fun setNotebookOn(on: Boolean) { store.updateData { it.setNotebookOnUpdate(on) } }

    override suspend fun setFocusLevel(level: FocusLevel?) { store.updateData { it.setFocusLevelUpdate(level) } }

    override suspend fun setFocusHold(hold: FocusHold?) { store.updateData { it.setFocusHoldUpdate(hold) } }

    override suspend fun setRoomGoals(ids: List<String>?, atMs: Long) { store.updateData { it.setRoomGoalsUpdate(ids, atMs) } }

    override suspend fun setRoomShown(shown: Map<String, RoomShown>?) { store.updateData { it.setRoomShownUpdate(shown) } }

    override suspend fun setPlanFirstRunDone() { store.updateData { it.setPlanFirstRunDoneUpdate() } }

    private companion object {
        /** Upper bound for the day notes. */
        const val DAY_NOTES_MAX = 500
    }
}
