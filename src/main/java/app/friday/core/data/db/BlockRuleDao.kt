package app.friday.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/** Block rules and their windows; a rule is always written together with its full window list. */
@Dao
abstract class BlockRuleDao {

    /**
     * Replaces the rule and all of its windows in one transaction, so a reader never sees the rule
     * with half of its old or new windows.
     */
    @Transaction
    open suspend fun save(rule: BlockRuleEntity, windows: List<BlockWindowEntity>) {
        upsertRule(rule)
        deleteWindows(rule.packageName)
        insertWindows(windows)
    }

    @Upsert
    protected abstract suspend fun upsertRule(rule: BlockRuleEntity)

    @Insert
    protected abstract suspend fun insertWindows(windows: List<BlockWindowEntity>)

    @Query("DELETE FROM block_window WHERE package_name = :packageName")
    protected abstract suspend fun deleteWindows(packageName: String)

    @Transaction
    @Query("SELECT * FROM block_rule ORDER BY package_name")
    abstract fun observeRules(): Flow<List<BlockRuleWithWindows>>

    @Transaction
    @Query("SELECT * FROM block_rule WHERE package_name = :packageName")
    abstract suspend fun rule(packageName: String): BlockRuleWithWindows?

    /** The windows go with the rule through the foreign key's cascade. */
    @Query("DELETE FROM block_rule WHERE package_name = :packageName")
    abstract suspend fun delete(packageName: String)
}
