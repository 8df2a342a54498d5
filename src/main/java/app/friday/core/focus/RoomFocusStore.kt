/*
 * Implements FocusStore by translating between domain values and stored forms: sessions pass
 * through toEntity and toSession, instants become epoch milliseconds, and switch-off maps are
 * encoded to and decoded from one stored value per session. Reads and inserts go straight to the
 * DAO, while closing a session and ending it by emergency go through the log. The calls-stuck flag
 * lives in SharedPreferences, apart from the database.
 */
package app.friday.core.focus

import android.content.SharedPreferences
import app.friday.core.data.focus.FocusDao
import app.friday.core.data.focus.FocusEmergencyEntity
import app.friday.core.data.focus.FocusLog
import java.time.Instant

/**
 * Focus store backed by Room, with the calls-stuck flag kept in preferences.
 */
class RoomFocusStore(
    private val dao: FocusDao,
    private val log: FocusLog,
    private val prefs: SharedPreferences,
) : FocusStore {
    /**
     * Null when the DAO has no open session.
     */
    override suspend fun open(): FocusSession? = dao.open()?.toSession()

    override suspend fun insert(session: FocusSession) = dao.insert(session.toEntity())

    override suspend fun close(
        id: String,
        endedAt: Instant,
        endedEarly: Boolean,
    ): Boolean = log.close(id, endedAt.toEpochMilli(), endedEarly)

    /**
     * Both bounds travel as epoch milliseconds, and each returned grant time is turned back into
     * an Instant.
     */
    override suspend fun emergencies(
        from: Instant,
        until: Instant,
    ): List<Instant> =
        dao
            .emergencyGrants(from.toEpochMilli(), until.toEpochMilli())
            .map { Instant.ofEpochMilli(it) }

    override suspend fun endByEmergency(
        sessionId: String,
        reason: String,
        at: Instant,
    ) = log.endByEmergency(
        FocusEmergencyEntity(
            sessionId = sessionId,
            reason = reason,
            grantedAtMs = at.toEpochMilli(),
        ),
    )

    /**
     * A null stored value is decoded as empty.
     */
    override suspend fun switchesOff(id: String): Map<FocusSwitch, SwitchOff> =
        decodeOffs(dao.switchesOff(id).orEmpty())

    override suspend fun saveSwitchesOff(
        id: String,
        offs: Map<FocusSwitch, SwitchOff>,
    ) = dao.setSwitchesOff(id, encodeOffs(offs))

    /**
     * Reads false until the flag has been set.
     */
    override suspend fun callsStuck(): Boolean = prefs.getBoolean(CALLS_STUCK, false)

    /**
     * apply() writes to disk in the background, but reads in this process see the new value at
     * once.
     */
    override suspend fun setCallsStuck(stuck: Boolean) = prefs.edit().putBoolean(CALLS_STUCK, stuck).apply()

    private companion object {
        const val CALLS_STUCK = "calls_stuck"
    }
}
