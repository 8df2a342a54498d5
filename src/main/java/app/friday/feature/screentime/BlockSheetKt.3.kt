package app.friday.feature.screentime

import app.friday.core.config.BlockerConfig
import app.friday.domain.blocker.BlockRule
import java.time.DayOfWeek
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/**
 * The sheet's summary line: on the daily limit tab it adds the time left today,
 * or the lock notice once today's usage has reached the limit.
 */
fun blockSummaryLine(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    use24Hour: Boolean,
): String {
    val summary = blockSummary(app, draft.rule, config, use24Hour)
    val limit = draft.rule.dailyTimeMin
    if (draft.tab != BlockSheetTab.DailyLimit || limit == null) return summary
    val labels = config.copy.labels
    // Whole minutes only: the division truncates, so 119,999 ms of use counts as 1 minute and the
    // time left is never understated.
    val used = app.usedTodayMs / 60_000L
    // Once the limit is reached, the lock notice replaces the summary rather than being appended
    // to it.
    return if (used >= limit) {
        blockerText(labels.getValue("locksOnSave"), "dur" to blockDuration(used))
    } else {
        val left = limit - used
        // Both pieces lose any trailing period and one is added back, so the joined line never
        // ends in "..".
        summary.removeSuffix(".") +
            " · " + blockerText(labels.getValue("leftToday"), "dur" to blockDuration(left))
                .removeSuffix(".") + "."
    }
}

/**
 * The one-line summary that mirrors the stored rule: lock, limits and windows
 * joined into a plain sentence, or the "ask me" prompt when nothing is configured.
 */
fun blockSummary(
    app: BlockSheetApp,
    rule: BlockRule,
    config: BlockerConfig,
    use24Hour: Boolean,
): String {
    val labels = config.copy.labels

    val bits = buildList {
        rule.lockNow?.let {
            add(blockerText(labels.getValue("summaryLock"), "t" to blockClock(it.until, ZoneId.systemDefault(), use24Hour)))
        }
        val timeLimit = rule.dailyTimeMin
        when {
            // Both limits share one phrase; a lone limit gets its own label.
            timeLimit != null && rule.dailyOpens != null -> add(
                blockerText(
                    labels.getValue("summaryLimits"),
                    "dur" to blockDuration(timeLimit.toLong()),
                    "n" to rule.dailyOpens.toString(),
                ),
            )
            timeLimit != null -> add(
                blockerText(labels.getValue("summaryTime"), "dur" to blockDuration(timeLimit.toLong())),
            )
            rule.dailyOpens != null -> add(blockerText(labels.getValue("summaryOpens"), "n" to rule.dailyOpens.toString()))
        }
        // Only the first two windows are spelled out; the rest are counted.
        for (window in rule.windows.take(2)) {
            val time = blockMinuteClock(window.startMin, use24Hour) + "–" + blockMinuteClock(window.endMin, use24Hour)
            val days = if (window.days.size == DayOfWeek.entries.size) {
                labels.getValue("everyDay")
            } else {
                // DayOfWeek sorts Monday first, whatever order the days were chosen in.
                window.days.sorted().joinToString(", ") { it.getDisplayName(TextStyle.SHORT, Locale.getDefault()) }
            }
            add(blockerText(labels.getValue("summaryWindow"), "t" to "$time $days"))
        }
        if (rule.windows.size > 2) {
            add(blockerText(labels.getValue("summaryMoreWindows"), "n" to (rule.windows.size - 2).toString()))
        }
    }

    if (bits.isEmpty()) return blockerText(labels.getValue("summaryAsk"), "app" to app.label)
    // Three bits become "a, b" + summaryJoin + "c"; a single bit is used as is.
    val joined = if (bits.size == 1) bits.first() else bits.dropLast(1).joinToString(", ") + labels.getValue("summaryJoin") + bits.last()
    return blockerText(labels.getValue("summaryRule"), "app" to app.label, "why" to joined)
}
