package app.friday.domain.blocker

import java.util.BitSet

/**
 * Classifies an edit against the saved rule as tighter, looser or the same.
 */
object EditPolicy {
    /** How [rule] weakens or tightens [old]. */
    fun classify(old: BlockRule, rule: BlockRule?): Change = when {
        // A missing rule or one for another package counts as looser.
        rule == null || old.packageName != rule.packageName -> Change.Looser
        else -> combine(
            compareLock(old.lockNow, rule.lockNow),
            compareLimit(old.dailyTimeMin, rule.dailyTimeMin),
            compareLimit(old.dailyOpens, rule.dailyOpens),
            compareWindows(old.windows, rule.windows),
        )
    }

    private fun compareLock(old: LockNow?, now: LockNow?): Change = when {
        old == null && now == null -> Change.Same
        // Adding a lock where there was none is tighter, and removing one is looser.
        old == null -> Change.Tighter
        now == null -> Change.Looser
        // Locks set under different boot counts can't be compared; treat the change as looser.
        old.bootCount != now.bootCount -> Change.Looser
        // Looser if the wall-clock deadline, the elapsed-clock deadline or the lock's length moves earlier.
        else -> combine(
            compareDeadline(old.until.toEpochMilli(), now.until.toEpochMilli()),
            compareDeadline(monotonicDeadline(old), monotonicDeadline(now)),
            compareDeadline(lockDuration(old), lockDuration(now)),
        )
    }

    /**
     * The lock's end on the elapsed-time clock: when it was set plus its length. Greater is tighter.
     */
    private fun monotonicDeadline(lock: LockNow): Long = lock.setAtElapsedMs + lockDuration(lock)

    /**
     * The length as set: the wall-clock deadline minus the wall-clock time when the lock was set.
     */
    private fun lockDuration(lock: LockNow): Long = lock.until.toEpochMilli() - lock.setAtWallMs

    private fun compareDeadline(old: Long, now: Long): Change = when {
        now > old -> Change.Tighter; now < old -> Change.Looser; else -> Change.Same
    }

    /**
     * Any looser part makes the whole edit looser; otherwise any tighter part makes it tighter.
     */
    private fun combine(vararg changes: Change): Change = when {
        changes.any { it == Change.Looser } -> Change.Looser
        changes.any { it == Change.Tighter } -> Change.Tighter
        else -> Change.Same
    }

    private fun compareLimit(old: Int?, new: Int?): Change = when {
        old == new -> Change.Same
        old == null -> Change.Tighter          // adding a limit
        new == null -> Change.Looser           // removing a limit
        new < old -> Change.Tighter            // lowering the limit
        else -> Change.Looser
    }

    private fun compareWindows(old: List<BlockWindow>, new: List<BlockWindow>): Change {
        val before = coverage(old)
        val after = coverage(new)
        // Any minute blocked before and free now is looser, even if another is added in the same edit.
        val freed = before.clone() as BitSet
        freed.andNot(after)
        if (!freed.isEmpty) return Change.Looser
        return if (before == after) Change.Same else Change.Tighter
    }

    private const val MINUTES_PER_WEEK = 7 * 24 * 60
    private const val MINUTES_PER_DAY = 24 * 60

    /** Blocked minutes as a week-long bitset, minute 0 = Monday 00:00. */
    private fun coverage(windows: List<BlockWindow>): BitSet {
        val bits = BitSet(MINUTES_PER_WEEK)
        for (window in windows) {
            // Adding a day before the modulo keeps overnight windows positive: 22:00 to 06:00
            // gives (360 - 1320 + 1440) % 1440 = 480 minutes.
            val length = (window.endMin - window.startMin + MINUTES_PER_DAY) % MINUTES_PER_DAY
            for (day in window.days) {
                val start = (day.value - 1) * MINUTES_PER_DAY + window.startMin
                // A window running past Sunday midnight wraps to the start of the week.
                val end = start + length
                bits.set(start, minOf(end, MINUTES_PER_WEEK))
                // Sunday 23:00 for 120 minutes starts at 10020 and ends at 10140, so minutes
                // 10020..10079 and then 0..59 are set.
                if (end > MINUTES_PER_WEEK) bits.set(0, end - MINUTES_PER_WEEK)
            }
        }
        return bits
    }
}
