package app.friday.feature.screentime

/** The three tabs of the block sheet: lock now, daily limit, schedule. */
enum class BlockSheetTab {
    LockNow,
    DailyLimit,
    Schedule,
}
