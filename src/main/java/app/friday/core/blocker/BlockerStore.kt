/*
 * Defines the persistence contract the blocker engine works against. Rules can be observed as a
 * Flow or read once, and saved, deleted or ended for one package at an instant. Emergency unlock
 * records are counted over a time window, listed since an instant, inserted, cleared over a range
 * and pruned before a cutoff.
 */
package app.friday.core.blocker

import app.friday.core.data.db.EmergencyUnlockEntity
import app.friday.domain.blocker.BlockRule
import java.time.Instant
import kotlinx.coroutines.flow.Flow

/** Persistence for block rules and emergency unlocks. */
interface BlockerStore {
    val rules: Flow<List<BlockRule>>
    suspend fun readRules(): List<BlockRule>
    suspend fun save(rule: BlockRule)
    suspend fun delete(pkg: String)
    suspend fun end(
        pkg: String,
        at: Instant,
    )

    fun grantsBetween(
        since: Instant,
        until: Instant,
    ): Flow<Int>

    suspend fun passes(since: Instant): List<EmergencyUnlockEntity>

    suspend fun insert(pass: EmergencyUnlockEntity)

    /** Deletes the emergency unlock records between [since] and [until]. */
    suspend fun clearEmergency(
        since: Instant,
        until: Instant,
    )

    suspend fun prune(before: Instant)
}
