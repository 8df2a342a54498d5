package app.friday.core.data.db

import androidx.room.Embedded
import androidx.room.Relation

/** A rule row with all of its windows, read together by [BlockRuleDao]. */
data class BlockRuleWithWindows(
    @Embedded val rule: BlockRuleEntity,
    @Relation(parentColumn = "package_name", entityColumn = "package_name")
    val windows: List<BlockWindowEntity>,
)
