/*
 * Stores block rules and emergency unlock passes through two DAOs and converts between domain
 * rules and database rows. A rule is saved as one rule row plus its window rows, and is read back
 * by rebuilding its optional lock and decoding each window's day bitmask. Emergency passes are
 * stored as entity rows as they are, and every Instant becomes epoch milliseconds before it
 * reaches a query. The one-shot rule read and the rule stream share the same observed flow, so
 * both use the same mapping.
 */
package app.friday.core.blocker

import app.friday.core.data.db.BlockRuleDao
import app.friday.core.data.db.BlockRuleEntity
import app.friday.core.data.db.BlockRuleWithWindows
import app.friday.core.data.db.BlockWindowEntity
import app.friday.core.data.db.EmergencyUnlockDao
import app.friday.core.data.db.EmergencyUnlockEntity
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.BlockWindow
import app.friday.domain.blocker.LockKind
import app.friday.domain.blocker.LockNow
import java.time.DayOfWeek
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * [BlockerStore] backed by Room. Domain [BlockRule]
 * (with its [LockNow] commitment) maps to/from [BlockRuleEntity] + its windows;
 * the blocker's emergency unlocks map to [EmergencyUnlockEntity] rows.
 */
class RoomBlockerStore(
    private val ruleDao: BlockRuleDao,
    private val emergencyDao: EmergencyUnlockDao,
) : BlockerStore {

    override val rules: Flow<List<BlockRule>> =
        ruleDao.observeRules().map { rows -> rows.map { toDomain(it) } }

    /**
     * Returns a snapshot by taking only the first emission of the observed flow, without keeping a
     * subscription.
     */
    override suspend fun readRules(): List<BlockRule> = rules.first()

    override suspend fun save(rule: BlockRule) {
        val lock = rule.lockNow
        val entity = BlockRuleEntity(
            packageName = rule.packageName,
            lockUntilMs = lock?.until?.toEpochMilli(),
            lockKind = lock?.kind?.name,
            lockSetWallMs = lock?.setAtWallMs,
            lockSetElapsedMs = lock?.setAtElapsedMs,
            lockBootCount = lock?.bootCount,
            dailyTimeMin = rule.dailyTimeMin,
            dailyOpens = rule.dailyOpens,
            createdAtMs = rule.createdAt.toEpochMilli(),
            updatedAtMs = rule.updatedAt.toEpochMilli(),
        )
        // Worked example: days {MONDAY, WEDNESDAY} set bits 0 and 2, which gives 1 or 4 = 5.
        val windows = rule.windows.map { w ->
            BlockWindowEntity(
                packageName = rule.packageName,
                startMin = w.startMin,
                endMin = w.endMin,
                // Bit (n - 1) set for each ISO day-of-week n (Monday = bit 0).
                daysMask = w.days.fold(0) { mask, d -> mask or (1 shl (d.value - 1)) },
            )
        }
        // The rule row and all its window rows go to the DAO together in a single call.
        ruleDao.save(entity, windows)
    }

    override suspend fun delete(pkg: String) = ruleDao.delete(pkg)

    override suspend fun passes(since: Instant): List<EmergencyUnlockEntity> =
        emergencyDao.since(since.toEpochMilli())

    override suspend fun insert(pass: EmergencyUnlockEntity) {
        emergencyDao.insert(pass)
    }

    override suspend fun end(pkg: String, at: Instant) = emergencyDao.end(pkg, at.toEpochMilli())

    override suspend fun prune(before: Instant) = emergencyDao.prune(before.toEpochMilli())

    override suspend fun clearEmergency(since: Instant, until: Instant) =
        emergencyDao.clearBetween(since.toEpochMilli(), until.toEpochMilli())

    /**
     * Of the rows the DAO returns from since onward, only those granted before until are counted.
     * The count is recomputed on each emission.
     */
    override fun grantsBetween(since: Instant, until: Instant): Flow<Int> =
        emergencyDao.observeSince(since.toEpochMilli()).map { rows ->
            rows.count { it.grantedAtMs < until.toEpochMilli() }
        }

    private fun toDomain(row: BlockRuleWithWindows): BlockRule {
        val rule = row.rule
        // A null or unrecognised stored name matches no entry, and the lock is then dropped.
        val kind = LockKind.entries.firstOrNull { k -> k.name == rule.lockKind }
        val lockUntilMs = rule.lockUntilMs
        // A lock is rebuilt only when both the end time and the kind are present. A missing set
        // time falls back to the creation time, a missing elapsed time to 0, and a missing boot
        // count to -1.
        val lock = if (lockUntilMs != null && kind != null) {
            LockNow(
                until = Instant.ofEpochMilli(lockUntilMs),
                kind = kind,
                setAtWallMs = rule.lockSetWallMs ?: rule.createdAtMs,
                setAtElapsedMs = rule.lockSetElapsedMs ?: 0L,
                bootCount = rule.lockBootCount ?: -1,
            )
        } else {
            null
        }
        // Sorting by id keeps the window order stable. Decoding the mask 5 gives Monday and
        // Wednesday.
        val windows = row.windows.sortedBy { it.id }.map { w ->
            BlockWindow(
                startMin = w.startMin,
                endMin = w.endMin,
                days = DayOfWeek.entries.filter { (w.daysMask and (1 shl (it.value - 1))) != 0 }.toSet(),
            )
        }
        return BlockRule(
            packageName = rule.packageName,
            lockNow = lock,
            dailyTimeMin = rule.dailyTimeMin,
            dailyOpens = rule.dailyOpens,
            windows = windows,
            createdAt = Instant.ofEpochMilli(rule.createdAtMs),
            updatedAt = Instant.ofEpochMilli(rule.updatedAtMs),
        )
    }
}
