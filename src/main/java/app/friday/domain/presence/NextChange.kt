package app.friday.domain.presence

import app.friday.core.config.FridayConfig
import app.friday.core.config.Predicate
import app.friday.core.config.predicates
import app.friday.domain.work.rules.WorkDay
import java.time.Duration
import java.time.Instant
import java.time.LocalTime

/**
 * The earliest instant after now at which the composed state could be a different
 * function of time. Until then the state is constant, so the app need not ask again.
 *
 * Candidates are:
 * - quiet hours end, and agenda events (not all-day) open and close;
 * - each rule's local-time instants occur, today or tomorrow (a time already
 *   passed is counted as tomorrow's);
 * - wind-down and wake, and the work day's own next change;
 * - a finished task goes stale its window of minutes after it ticked;
 * - an agenda event comes within its threshold (its start minus the threshold);
 * - the local day turns over.
 *
 * Only active rules contribute.
 *
 * Null means nothing can change on its own.
 */
object NextChange {

    fun of(facts: PresenceFacts, inputs: PresenceInputs, config: FridayConfig): Instant? {
        val out = mutableListOf<Instant>()
        fun add(at: Instant?) {
            // Candidates at or before now are dropped, so a non-null result is always strictly
            // later than now.
            if (at != null && at.isAfter(facts.now)) out += at
        }

        // This is the next local midnight in the facts' zone, when the day turns over.
        add(facts.today.plusDays(1).atStartOfDay(facts.zone).toInstant())
        add(WorkDay.nextChange(facts.now, facts.zone, facts.wake))
        add(inputs.prefs.quietUntil)
        inputs.changesAt.forEach(::add)
        inputs.agenda.events
            .filterNot { it.allDay }
            .forEach {
                add(it.start)
                add(it.end)
            }

        config.activeRules.flatMap { it.predicates }.forEach { include ->
            includeFor(include, facts, inputs, ::add)
        }
        // This is null when no candidate lies after now.
        return out.minOrNull()
    }

    private fun includeFor(
        predicate: Predicate,
        facts: PresenceFacts,
        inputs: PresenceInputs,
        add: (Instant) -> Unit,
    ) {
        // Any other predicate adds no candidate.
        when (predicate) {
            is Predicate.AfterLocalTime -> facts.time(predicate.time)?.let { add(nextOccurrence(facts, it)) }
            is Predicate.BetweenWindDownAndWake -> {
                add(nextOccurrence(facts, facts.windDown))
                add(nextOccurrence(facts, facts.wake))
            }
            is Predicate.TickedWithinMin -> facts.minutesOf(predicate.minutes)?.let { window ->
                for (tick in facts.finishingTicks) {
                    add(tick.at)
                    // For example, a tick at 10:00 with a 30-minute window goes stale at 10:30.
                    add(tick.at.plus(Duration.ofMinutes(window)))
                }
            }
            is Predicate.EventStartsWithinMin -> facts.minutesOf(predicate.minutes)?.let { window ->
                for (event in inputs.agenda.events.filter { !it.allDay }) {
                    // For example, a start of 14:00 with a 15-minute window gives 13:45. If that
                    // is already past, it is dropped.
                    add(event.start.minus(Duration.ofMinutes(window)))
                }
            }
            else -> Unit
        }
    }

    private fun nextOccurrence(facts: PresenceFacts, time: LocalTime): Instant {
        val today = facts.today.atTime(time).atZone(facts.zone).toInstant()
        // A time equal to now counts as passed, so it rolls to tomorrow.
        return if (today.isAfter(facts.now)) today
        else facts.today.plusDays(1).atTime(time).atZone(facts.zone).toInstant()
    }
}
