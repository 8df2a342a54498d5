/*
 * Declares the read and write operations for app preferences: prefs gives a Flow of Prefs values
 * for observers, load gives a single suspended read, and each setter suspends while it writes one
 * setting. Storage is up to the implementation, and callers depend only on this contract.
 */
package app.friday.core.data.prefs

import kotlinx.coroutines.flow.Flow

interface PrefsRepository {
    val prefs: Flow<Prefs>
    suspend fun load(): Prefs

    suspend fun setName(name: String)
    suspend fun setCharacter(id: String)
    /**
     * Unlike its neighbours, setTheme has an empty default body, so an implementation that does
     * not override it drops theme writes without error.
     */
    suspend fun setTheme(id: String) {}
    suspend fun setWake(time: String)
    suspend fun setWindDown(time: String)
    suspend fun setShowStatusBar(show: Boolean)
    suspend fun setQuietUntil(epochMs: Long)
    suspend fun setSwipeLeftAction(action: String)
    suspend fun setSwipeRightAction(action: String)
    suspend fun setAutoLaunchDelayMs(delayMs: Int)
    suspend fun setMoodOverride(moodId: String?)
    suspend fun setTimezoneSent(value: String?)
    suspend fun setDoubleTapLock(enabled: Boolean)
    suspend fun setAutoSearchKeyboard(enabled: Boolean)
    suspend fun setUse24Hour(use24Hour: Boolean?)
    suspend fun deferBlockerSetup(untilEpochMs: Long)
    suspend fun dismissCard(id: String)
    suspend fun hideRule(id: String, untilEpochMs: Long)

    // Writes with a body are no-ops unless an implementation overrides them.
    suspend fun setDaySent(value: String?) {}
    suspend fun setRoomShown(shown: Map<String, RoomShown>) {}
    suspend fun setRoomGoals(ids: List<String>, atMs: Long) {}
    suspend fun setDistracting(packageName: String, on: Boolean, byDefault: Boolean) {}
    suspend fun setNotebookOn(on: Boolean) {}
    suspend fun setPlanOn(on: Boolean) {}
    suspend fun setPlanFirstRunDone() {}
    suspend fun setFocusHold(hold: FocusHold?) {}
    suspend fun setFocusLevel(level: FocusLevel) {}
    suspend fun setDayNotes(text: String?) {}
    /**
     * adoptDay takes wake, windDown and notes together in one call, and its default body does
     * nothing, like the setters around it.
     */
    suspend fun adoptDay(owner: Long, wake: String?, windDown: String?, notes: String?) {}
    suspend fun resetDay() {}
    suspend fun setMorningGate(on: Boolean) {}
}
