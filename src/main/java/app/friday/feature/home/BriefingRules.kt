package app.friday.feature.home

import app.friday.core.config.RuleId
import app.friday.core.model.Briefing
import app.friday.core.model.Event
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

// When a briefing from the server may speak on home, and how its text becomes the spoken line.
// The briefing was written about the day as it stood then, so home drops it once the day has
// moved on past what it says.

/** How long a briefing's counts and times are taken as current. */
private val BriefingLife: Duration = Duration.ofHours(3)

/** A clock time in the text: "9:25", "14:00", "2:30 pm". */
private val ClockInText = Regex("""\b([01]?\d|2[0-3]):([0-5]\d)(\s?[AaPp][Mm])?\b""")

/** Presence rules about this very moment, which a briefing written earlier can't speak over. */
private val MomentRules = setOf(RuleId("night"), RuleId("ticked"))
private val EventNow = RuleId("event-now")
private val EventSoon = RuleId("event-soon")

/** Written within the last [BriefingLife]; one with no time stamp is taken as written now. */
internal fun isFresh(briefing: Briefing, now: Instant): Boolean {
    val at = briefing.generatedAt ?: return true
    return !at.plus(BriefingLife).isBefore(now)
}

/**
 * Whether the task the briefing is about changed since it was written: deleted, finished, or
 * ticked to another count today than the briefing counted. Before the work view loads nothing
 * counts as changed.
 */
internal fun aboutChangedTask(briefing: Briefing, work: WorkView, day: LocalDate): Boolean {
    val id = briefing.refTaskId ?: return false
    if (!work.loaded) return false
    val task = work.task(TaskId(id)) ?: return true
    if (task.repeat == null && task.doneAt != null) return true
    val counted = briefing.refDone ?: return false
    return work.countOn(task.id, day) != counted
}

/** Whether the text names a clock time today that is already behind [now]. */
internal fun namesPassedTime(briefing: Briefing, now: Instant, zone: ZoneId): Boolean {
    val clock = now.atZone(zone).toLocalTime()
    return ClockInText.findAll(briefing.text).any { match -> timeOf(match)?.isBefore(clock) == true }
}

/**
 * Whether the briefing speaks instead of the presence's own line. A line about this moment wins:
 * the night wind-down, a task just ticked, and an event on now or starting soon unless the
 * briefing names that very event.
 */
internal fun speaksOver(briefing: Briefing, rule: RuleId?, events: List<Event>, now: Instant): Boolean = when (rule) {
    in MomentRules -> false
    EventNow -> events.filter { it.isInProgress(now) }.any { briefing.text.contains(it.title) }
    EventSoon -> events.filter { !it.allDay && it.start.isAfter(now) }.minByOrNull { it.start }
        ?.let { briefing.text.contains(it.title) } == true
    else -> true
}

/**
 * Whether the briefing speaks for the plan block on [taskId]: it is about that task and, when both
 * times are known, was written once the block had begun.
 */
internal fun Briefing.speaksForBlock(taskId: String?, start: Instant?): Boolean {
    if (taskId == null || refTaskId != taskId) return false
    val at = generatedAt ?: return true
    return start == null || !at.isBefore(start)
}

/**
 * The briefing as a spoken line: its clock times in the chosen format, and its [Briefing.refText]
 * (the [Briefing.refOccurrence]-th time it appears) marked as the line's ref. Null for blank text.
 */
internal fun Briefing.toLine(use24Hour: Boolean): SpeechLine? {
    if (text.isBlank()) return null
    val shown = ClockInText.replace(text) { match ->
        timeOf(match)?.let { formatClockTime(it, use24Hour) } ?: match.value
    }
    val ref = refText?.takeIf { it.isNotEmpty() } ?: return SpeechLine(shown)
    var at = shown.indexOf(ref)
    repeat(refOccurrence) { if (at >= 0) at = shown.indexOf(ref, at + ref.length) }
    return if (at >= 0) SpeechLine(shown, at, at + ref.length) else SpeechLine(shown)
}

/** The time a clock match names; a 12-hour time reads its am/pm, "12 am" being midnight. */
private fun timeOf(match: MatchResult): LocalTime? {
    val hour = match.groupValues[1].toInt()
    val minute = match.groupValues[2].toInt()
    val period = match.groupValues[3].trim().lowercase()
    val h24 = when (period) {
        "" -> hour
        "am" -> if (hour == 12) 0 else hour
        else -> if (hour == 12) 12 else hour + 12
    }
    return if (h24 in 0..23) LocalTime.of(h24, minute) else null
}
