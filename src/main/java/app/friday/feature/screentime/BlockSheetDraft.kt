package app.friday.feature.screentime

import app.friday.core.config.BlockerConfig
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.BlockWindow
import app.friday.domain.blocker.Change
import app.friday.domain.blocker.EditPolicy
import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockKind
import app.friday.domain.blocker.LockNow
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.MonotonicSnapshot
import java.time.Instant

/**
 * The sheet's own editable draft of a rule. Every mutation routes through [edit], which applies
 * the edit-ramp rule: a looser edit during an active lock is silently dropped (the draft simply
 * does not accept it).
 */
data class BlockSheetDraft(
    val rule: BlockRule,
    val tab: BlockSheetTab,
    /** Index of the selected window on the Schedule tab, relative to `rule.windows`. */
    val selectedWindow: Int = 0,
) {
    /**
     * Commit affordances stay disabled when the draft is invalid, unchanged, or it classifies as
     * looser during an active lock.
     */
    fun canSave(app: BlockSheetApp, config: BlockerConfig): Boolean {
        // A window needs at least one day, a nonzero span, and both ends on the step grid. With
        // stepMin 15, 540 (9:00) passes and 545 fails.
        val windowsOk = rule.windows.all { w ->
            !w.days.isEmpty() && w.startMin != w.endMin &&
                w.startMin % config.schedule.stepMin == 0 &&
                w.endMin % config.schedule.stepMin == 0
        }
        // A brand-new rule with no original always counts as changed, so it can be saved unedited.
        val changed = app.originalRule == null || !sameSettings(app.originalRule, rule)
        val looserWhileLocked = app.lockState is LockState.Locked &&
            app.originalRule != null && EditPolicy.classify(app.originalRule, rule) == Change.Looser
        return windowsOk && changed && !looserWhileLocked
    }

    /**
     * Applies an arbitrary edit, dropped entirely (draft rule unchanged) if it classifies as
     * looser while a lock is active.
     */
    fun edit(app: BlockSheetApp, transform: (BlockRule) -> BlockRule): BlockSheetDraft {
        val next = transform(rule)
        // Each edit is classified against the stored original rather than the previous draft, so a
        // series of small edits is judged by its total effect.
        val looserWhileLocked = app.lockState is LockState.Locked &&
            app.originalRule != null && EditPolicy.classify(app.originalRule, next) == Change.Looser
        // Returning `this` also keeps the selected window and tab as they were.
        return if (looserWhileLocked) this else copy(rule = next)
    }

    /**
     * Sets the rule's lock-now to run until [until] with the given [kind], subject to the same
     * looser-while-locked check as [edit].
     */
    fun setLock(
        app: BlockSheetApp,
        until: Instant,
        kind: LockKind,
        now: Instant,
        clock: MonotonicSnapshot,
    ): BlockSheetDraft = edit(app) { rule ->
        // Keep the rule's existing "set" anchor when simply extending/editing an already-active
        // lock; it is the original reference point.
        val activeLock = app.originalRule?.lockNow?.takeIf { app.lockState is LockState.Locked }
        // Extending an active lock changes only until and kind. A fresh lock stamps wall-clock
        // millis together with elapsed time and boot count.
        val lock = activeLock?.copy(until = until, kind = kind)
            ?: LockNow(until, kind, now.toEpochMilli(), clock.elapsedMs, clock.bootCount)
        rule.copy(lockNow = lock)
    }

    fun addWindow(app: BlockSheetApp, window: BlockWindow): BlockSheetDraft {
        val next = edit(app) { it.copy(windows = it.windows + window) }
        // If the add was dropped, this selects the last existing window instead, and 0 when there
        // are none.
        return next.copy(selectedWindow = (next.rule.windows.size - 1).coerceAtLeast(0))
    }

    /**
     * Only the window at selectedWindow is transformed. An out-of-range index leaves every window
     * unchanged.
     */
    fun editWindow(app: BlockSheetApp, transform: (BlockWindow) -> BlockWindow): BlockSheetDraft =
        edit(app) { rule ->
            rule.copy(windows = rule.windows.mapIndexed { i, w ->
                if (i == selectedWindow) transform(w) else w
            })
        }

    fun removeWindow(app: BlockSheetApp, index: Int): BlockSheetDraft {
        val next = edit(app) { rule ->
            rule.copy(windows = rule.windows.filterIndexed { i, _ -> i != index })
        }
        // The index is only clamped, not shifted. With 3 windows, selection 2 and index 0 removed,
        // selection becomes 1.
        return next.copy(selectedWindow = selectedWindow.coerceAtMost(
            (next.rule.windows.size - 1).coerceAtLeast(0)))
    }

    companion object {
        fun create(app: BlockSheetApp, config: BlockerConfig, now: Instant): BlockSheetDraft {
            val base = app.originalRule ?: BlockRule(
                app.packageName,
                dailyTimeMin = config.dailyLimit.timeDefaultMin,
                createdAt = now,
            )
            val lockedCause = (app.lockState as? LockState.Locked)?.cause
            // An active lock's cause decides the tab first. Otherwise the daily limit wins over
            // lock-now, which wins over schedule.
            val tab = when {
                lockedCause == LockCause.LockNow -> BlockSheetTab.LockNow
                lockedCause == LockCause.Schedule -> BlockSheetTab.Schedule
                base.dailyTimeMin != null || base.dailyOpens != null -> BlockSheetTab.DailyLimit
                base.lockNow != null -> BlockSheetTab.LockNow
                base.windows.isNotEmpty() -> BlockSheetTab.Schedule
                else -> BlockSheetTab.LockNow
            }
            return BlockSheetDraft(base, tab)
        }
    }
}
