/*
 * Adds blocking details to an app row. decorateBlock finds the rule for the package named after
 * the key's colon, then sets blockability, the description, the status line, the detail note,
 * scheduled hours, the lock flag and the limit warning. blockStatus chooses the status text, and
 * scheduledHours maps a rule's windows onto one day's hours. When todayDetail is false, live locks
 * are ignored and usage comes from usedMs.
 */
package app.friday.feature.screentime

import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.BlockWindow
import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockCopy
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.TimeFormat

import java.time.LocalDate

@Suppress("LongParameterList")
fun decorateBlock(
  row: AppRowUi,
  data: ScreenTimeData,
  todayDetail: Boolean = true,
  usedMs: Long? = null,
): AppRowUi {
  val pkg = row.key.substringAfter(':')
  val labels = data.blockerConfig.copy.labels
  val rule = data.blocking.rules[pkg]
  val base = row.copy(
    blockable = row.key in data.blockable,
    blocked = rule != null,
    blockDescription = blockerText(
      labels.getValue(if (rule == null) "blockApp" else "editBlockAccessibility"),
      "app" to row.name,
    ),
  )
  // Rows with no rule keep their detail and get only blockable, blocked and the description.
  if (rule == null) return base
  val live = data.blocking.states[pkg] as? LockState.Locked
  val lock = live.takeIf { todayDetail }
  // Today's usage is this package's snapshot entry, or 0 if it is absent; other days use the
  // caller's usedMs, which may be null.
  val used = if (todayDetail) data.snapshot.today.apps.firstOrNull { it.packageName == pkg }?.activeMs ?: 0L else usedMs
  val limit = rule.dailyTimeMin
  val formatter = TimeFormat(data.zone, data.use24Hour)
  val copy = LockCopy("", emptyMap(), labels)
  val status = blockStatus(rule, lock, used, data, copy, formatter)
  val blockTime = when {
    lock != null -> blockerText(labels.getValue("lockedDetail"), "t" to copy.until(lock, formatter))
    // Used time is floored to whole minutes: a limit of 60 with 1,530,000 ms used gives 60 - 25 =
    // 35, and overuse clamps to 0.
    limit != null && todayDetail && used != null ->
      blockerText(labels.getValue("limitDetail"), "dur" to blockDuration((limit - used / 60_000L).coerceAtLeast(0L)))
    else -> row.detail?.note
  }
  return base.copy(
    detail = row.detail?.copy(
      note = blockTime,
      scheduledHours = if (todayDetail) {
        scheduledHours(rule.windows, data.now.atZone(data.zone).toLocalDate())
      } else {
        emptySet()
      },
    ),
    locked = lock != null,
    status = status,
    limitWarning = limit != null && used != null &&
      used >= limit * 60_000L * data.blockerConfig.dailyLimit.warnRatio,
  )
}

/**
 * An hour counts if its minute span overlaps any window active that day; a 22:00–02:00 window
 * (1320 to 120) marks hours 22 and 23 on its start day and hours 0 and 1 on the next day.
 */
fun scheduledHours(windows: List<BlockWindow>, today: LocalDate): Set<Int> = (0 until BLOCK_HOURS_PER_DAY).filterTo(HashSet()) { hour ->
  val start = hour * 60
  val end = start + 60
  windows.any { window ->
    if (window.startMin < window.endMin) {
      window.days.contains(today.dayOfWeek) &&
        start < window.endMin &&
        end > window.startMin
    } else {
      // Window wraps past midnight: its tail belongs to the day after it starts
      (window.days.contains(today.dayOfWeek) && end > window.startMin) ||
        (window.days.contains(today.minusDays(1).dayOfWeek) && start < window.endMin)
    }
  }
}

@Suppress("LongParameterList")
private fun blockStatus(
  rule: BlockRule,
  lock: LockState.Locked?,
  used: Long?,
  data: ScreenTimeData,
  copy: LockCopy,
  formatter: TimeFormat,
): String {
  val labels = data.blockerConfig.copy.labels
  val limit = rule.dailyTimeMin
  return when {
    lock != null -> "${copy.meta(lock, formatter)} · ${labels.getValue(lock.cause.causeLabel())}"
    limit != null && used != null ->
      blockerText(labels.getValue("limitStatus"), "n" to (used / 60_000L).toString(), "dur" to blockDuration(limit.toLong()))
    rule.windows.size == 1 -> rule.windows.single().let {
      "${blockMinuteClock(it.startMin, data.use24Hour)}–${blockMinuteClock(it.endMin, data.use24Hour)}"
    }
    rule.windows.size > 1 -> blockerText(labels.getValue("schedulesStatus"), "n" to rule.windows.size.toString())
    else -> labels.getValue("blocked")
  }
}

/**
 * The when has no else, so adding a cause fails to compile until the cause gets a label key.
 */
private fun LockCause.causeLabel(): String = when (this) {
  LockCause.LockNow -> "lockNowCause"
  LockCause.Schedule -> "scheduleCause"
  LockCause.DailyTime -> "dailyTimeCause"
  LockCause.DailyOpens -> "dailyOpensCause"
  LockCause.PlanPending -> "planPendingCause"
  LockCause.Commitment -> "commitmentCause"
}

private const val BLOCK_HOURS_PER_DAY = 24
