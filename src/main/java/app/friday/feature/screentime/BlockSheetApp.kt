package app.friday.feature.screentime

import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.LockState

/** One app as the block sheet sees it: identity, the rule being edited (if any), today's usage. */
data class BlockSheetApp(
    val packageName: String,
    val label: String,
    val originalRule: BlockRule?,
    val lockState: LockState?,
    val usedTodayMs: Long,
    val opensToday: Int,
    val averageDailyMs: Long,
    val calendarStartMinutes: List<Int> = emptyList(),
)
