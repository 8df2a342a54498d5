/*
 * Suspend-based storage contract for focus sessions: fetching a nullable session, inserting and
 * closing sessions, per-session switch-off maps, emergency endings with a reason and their
 * instants within a range, and a persisted calls flag.
 */
package app.friday.core.focus

import java.time.Instant

interface FocusStore {
    suspend fun open(): FocusSession?
    suspend fun insert(session: FocusSession)

    suspend fun close(id: String, endedAt: Instant, endedEarly: Boolean): Boolean

    suspend fun switchesOff(id: String): Map<FocusSwitch, SwitchOff>
    suspend fun saveSwitchesOff(id: String, offs: Map<FocusSwitch, SwitchOff>)

    suspend fun endByEmergency(sessionId: String, reason: String, at: Instant)
    suspend fun emergencies(from: Instant, until: Instant): List<Instant>

    suspend fun callsStuck(): Boolean
    suspend fun setCallsStuck(stuck: Boolean)
}
