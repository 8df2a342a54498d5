package app.friday.core.data.agenda

import kotlinx.coroutines.flow.Flow

/**
 * Persistence seam for the on-device dashboard snapshot.
 */
interface SnapshotStore {
    /** The stored snapshot, or null when none has been saved. */
    val snapshot: Flow<StoredSnapshot?>

    /**
     * Replaces any earlier snapshot as a whole.
     */
    suspend fun save(snapshot: StoredSnapshot)

    suspend fun clear()
}
