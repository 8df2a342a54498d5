package app.friday.domain.presence

import app.friday.core.config.Amount
import app.friday.core.config.FridayConfig
import app.friday.core.config.Predicate
import app.friday.core.config.Rule
import app.friday.core.config.TimeOfDay
import app.friday.core.config.predicates
import app.friday.core.model.Event
import app.friday.domain.work.LocalTick
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.HomeTodo
import app.friday.domain.work.rules.HomeTodos
import app.friday.domain.work.rules.WorkDay
import app.friday.domain.work.rules.dueTodayOpen
import app.friday.domain.work.rules.isDone
import app.friday.domain.work.rules.lateDays

import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * The derived observations the rule language can ask about — computed once per
 * evaluation from the raw [inputs] and the [config], then read by every rule.
 */
class PresenceFacts internal constructor(
    private val inputs: PresenceInputs,
    private val config: FridayConfig,
) {
    private val thresholds = config.presence.thresholds

    val now = inputs.now
    val zone = inputs.zone
    val local: ZonedDateTime = now.atZone(zone)
    /**
     * This is the midnight-based calendar date, which can differ from workDay.
     */
    val today: LocalDate = local.toLocalDate()

    /** When the day ends for the night window — the user's preference, else the configured threshold, else the default. */
    val windDown: LocalTime = inputs.prefs.windDown ?: parseTimeOfDay(thresholds.windDown) ?: DEFAULT_WIND_DOWN

    /** When the active day starts — the user's preference, else the configured threshold. */
    val wake: LocalTime = inputs.prefs.wake ?: WorkDay.wake(null, thresholds.wake)

    /** The active work **day**, keyed to wake rather than midnight. */
    val workDay: LocalDate = WorkDay.of(now, zone, wake)

    /** Everything the WorkView knows. */
    private val work: WorkView = inputs.work

    /** Home's reconciled To-Do surface for [workDay]. */
    private val todos = HomeTodos.of(work, workDay, zone, inputs.planned)

    /** Open tasks from the home To-Do list. */
    val open: List<Task> = todos.open.map(HomeTodo::task)

    /** Ids of the [open] tasks, for quick membership checks. */
    private val openIds: HashSet<TaskId> = open.mapTo(HashSet()) { it.id }

    /** Agenda that still matters — drop events that have already finished, keep all-day. */
    val visibleEvents: List<Event> =
        inputs.agenda.events
            .filter { it.allDay || it.end.isAfter(now) }
            .sortedBy { it.start }

    /** Events bound to a clock time — an all-day note has no "now" or "next" inside it. */
    private val timed = visibleEvents.filter { !it.allDay }

    /** What is happening this moment, else nothing. */
    val inProgress: Event? = timed.firstOrNull { it.isInProgress(now) }

    /** The next thing still to start. */
    val nextEvent: Event? = timed.firstOrNull { it.start.isAfter(now) }

    /** No agenda at all and nothing open or done today. */
    val bare: Boolean =
        visibleEvents.isEmpty() && todos.open.isEmpty() && todos.doneToday.isEmpty()

    /** Open tasks due on [workDay]. */
    val dueToday: List<Task> =
        dueTodayOpen(work, workDay).mapTo(HashSet()) { it.id }.let { due -> open.filter { it.id in due } }

    /** Ticks that actually finish a task, as judged by [isDone]. */
    val finishingTicks: List<LocalTick> =
        work.localTicks.filter { tick -> work.task(tick.taskId)?.let { work.isDone(it, tick.onDate) } == true }

    /** The most recently finished task. */
    val lastTicked: Task? =
        finishingTicks.sortedByDescending { it.at }
            .firstNotNullOfOrNull { work.task(it.taskId) }

    /** The active goal set is empty. Gated on `loaded`. */
    val noActiveGoals: Boolean = work.loaded && work.goals.none { it.archivedAt == null }

    /** Open tasks that are late by at least [days] days, each paired with its late days. */
    fun overdue(days: Long): List<Pair<Task, Long>> =
        open.mapNotNull { task ->
            val late = lateDays(task, workDay).toLong()
            // The late > 0 check keeps overdue(0) or a negative day count from listing tasks that
            // are not late at all.
            if (late > 0 && late >= days) task to late else null
        }

    /**
     * This is a hash lookup, so it does not scan open.
     */
    fun isOpen(task: Task): Boolean = task.id in openIds

    // ── The rule language ────────────────────────────────────────────────────

    fun holds(predicate: Predicate): Boolean = when (predicate) {
        is Predicate.SignedIn -> inputs.signedIn == predicate.expected
        is Predicate.BetweenWindDownAndWake -> inNightWindow() == predicate.expected
        is Predicate.TickedWithinMin -> tickedWithin(predicate.minutes)
        is Predicate.OverdueTasksAtLeast -> overdueAtLeast(predicate)
        is Predicate.DueTodayOpenAtLeast -> dueToday.size >= predicate.count
        is Predicate.AfterLocalTime -> time(predicate.time)?.let { !local.toLocalTime().isBefore(it) } == true
        is Predicate.EventInProgress -> (inProgress != null) == predicate.expected
        is Predicate.EventStartsWithinMin -> startsWithin(predicate.minutes)
        is Predicate.Bare -> bare == predicate.expected
        is Predicate.NoActiveGoals -> noActiveGoals == predicate.expected
        // Holds when the device reported a signal with this key.
        is Predicate.Signal -> inputs.signals.any { it.key == predicate.key }
        // Unknown and invalid predicates never hold.
        is Predicate.Unknown, is Predicate.Invalid -> false
    }

    /** A rule matches when it is not hidden and every predicate holds. */
    fun matches(rule: Rule): Boolean {
        val hidden = inputs.prefs.hiddenUntil[rule.id]
        // A hide time equal to now or earlier no longer hides the rule.
        if (hidden != null && hidden.isAfter(now)) return false
        // A rule with no predicates matches whenever it is not hidden.
        return rule.predicates.all(::holds)
    }

    // ── Derivations ──────────────────────────────────────────────────────────

    /** Between wind-down and wake — spanning midnight when wind-down is later than wake. */
    private fun inNightWindow(): Boolean {
        val t = local.toLocalTime()
        // Equal times make an empty window, since no time is both at or after and before the same
        // instant. With wind-down 23:00 and wake 07:00 the window wraps midnight: 23:30 and 06:59
        // are inside, 07:00 is not.
        return if (windDown <= wake) !t.isBefore(windDown) && t.isBefore(wake)
        else !t.isBefore(windDown) || t.isBefore(wake)
    }

    /**
     * A named amount without a configured number gives null, and every caller treats that as the
     * predicate not holding.
     */
    private fun minutes(amount: Amount): Long? = when (amount) {
        is Amount.Literal -> amount.value.toLong()
        is Amount.Named -> thresholds.numbers[amount.name]?.toLong()
    }

    /**
     * The named windDown and wake resolve to the derived values above, so user preferences apply.
     * Other names are read from the configured times.
     */
    fun time(time: TimeOfDay): LocalTime? = when (time) {
        is TimeOfDay.Literal -> parseTimeOfDay(time.hhmm)
        is TimeOfDay.Named -> when (time.name) {
            "windDown" -> windDown
            "wake" -> wake
            else -> parseTimeOfDay(thresholds.times[time.name])
        }
    }

    /** Resolve a threshold name to minutes — `null` when the threshold is not defined. */
    fun minutesOf(amount: Amount): Long? = minutes(amount)

    private fun tickedWithin(amount: Amount): Boolean {
        val window = Duration.ofMinutes(minutes(amount) ?: return false)
        // Ticks stamped after now are skipped, and the window is exclusive: with 30 minutes, a
        // tick 29:59 old counts and one exactly 30:00 old does not.
        return finishingTicks.any { Duration.between(it.at, now).let { age -> !age.isNegative && age < window } }
    }

    private fun overdueAtLeast(p: Predicate.OverdueTasksAtLeast): Boolean {
        // The day count resolves like a minute amount, so an undefined named threshold makes the
        // predicate fail.
        val days = minutes(p.days) ?: return false
        // A count of zero or less never holds, even though any list size would satisfy it.
        return overdue(days).size >= p.count && p.count > 0
    }

    private fun startsWithin(amount: Amount): Boolean {
        val window = Duration.ofMinutes(minutes(amount) ?: return false)
        // Only events not yet started count, and the bound is inclusive: with 15 minutes, an event
        // starting exactly 15 minutes from now counts.
        return timed.any { it.start.isAfter(now) && Duration.between(now, it.start) <= window }
    }

    private companion object {
        /** Used only when neither the preferences nor the thresholds give a wind-down time. */
        val DEFAULT_WIND_DOWN: LocalTime = LocalTime.of(23, 0)
    }
}
