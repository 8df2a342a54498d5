package app.friday.core.focus

import app.friday.core.data.focus.FocusDao
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * Reads the recorded Focus sessions and emergency grants for a time window.
 */
@Singleton
class FocusHistory @Inject constructor(
    private val dao: FocusDao,
    private val engine: FocusEngine
) {
    /** Sessions between [from] and [until]. */
    fun between(from: Instant, until: Instant): Flow<List<FocusSession>> =
        dao.observeBetween(from.toEpochMilli(), until.toEpochMilli()).map { rows -> rows.map { it.toSession() } }

    /** Number of emergency grants between [from] and [until]. */
    suspend fun emergencies(from: Instant, until: Instant): Int =
        dao.emergencyGrants(from.toEpochMilli(), until.toEpochMilli()).size

    /**
     * A getter, so each access reads engine.state afresh instead of capturing it when FocusHistory
     * is built, and it always reflects whatever flow the engine currently exposes.
     */
    val state: StateFlow<FocusState> get() = engine.state
}
