/*
 * Produces a fixed demo agenda for each FakeScenario, placing every event at a minute offset from
 * the current time so the data always looks current. Each emission of the scenario flow runs
 * build, which truncates the clock to the minute and builds the events. When briefs is set, build
 * also attaches a briefing whose wording quotes times and counts from the same companion constants
 * as the events, so text and events agree. Clock times in briefings are formatted in whatever zone
 * the provider returns at that moment.
 */
package app.friday.core.data.agenda

import app.friday.core.common.TimeSource
import app.friday.core.model.Agenda
import app.friday.core.model.Briefing
import app.friday.core.model.Event
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * An [AgendaRepository] over made-up data: each [FakeScenario] maps to a fixed agenda and,
 * when [briefs] is on, a matching opener briefing. Times are relative to [time]'s current minute.
 */
class FakeAgendaRepository(
    private val scenario: Flow<FakeScenario>,
    private val time: TimeSource,
    private val briefs: Boolean = true,
    // A provider rather than a stored value, so a change of the device zone shows on the next format.
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
) : AgendaRepository {

    // Rebuilt from the current time on every scenario emission.
    override val agenda: Flow<Agenda> = scenario.map(::build)

    // Both events and brief receive the same truncated instant, so a time quoted in a briefing is
    // computed from exactly the start used for its event.
    fun build(scenario: FakeScenario): Agenda {
        // Dropping seconds puts every start and end on a whole minute: a reading of 09:07:42
        // becomes 09:07:00, and an offset of 19 then starts at 09:26:00.
        val now = time.now().truncatedTo(ChronoUnit.MINUTES)
        val fixtures = events(scenario, now)
        // For Bare and Spec, brief returns null, so the copy carries no briefing.
        return if (briefs) fixtures.copy(briefing = brief(scenario, now)) else fixtures
    }

    private fun events(scenario: FakeScenario, now: Instant) = when (scenario) {
        FakeScenario.Bare -> Agenda.Empty

        FakeScenario.Spec -> Agenda(
            listOf(
                event("s1", "Standup", now, minutes = 19L, durationMinutes = 15L),
                event("s2", "Design review", now, minutes = 169L, durationMinutes = 45L),
            ),
        )

        FakeScenario.Busy -> Agenda(
            listOf(
                event(
                    "b1",
                    "Design review",
                    now,
                    minutes = BUSY_REVIEW_MIN,
                    durationMinutes = 45L,
                ),
                event("b2", "Lunch with Asha", now, minutes = 120L, durationMinutes = 60L),
                event("b3", "1:1 with Priya", now, minutes = 240L, durationMinutes = 30L),
                event("b4", "Sprint planning", now, minutes = 390L, durationMinutes = 90L),
            ),
        )
        FakeScenario.Overdue -> Agenda(
            // Starts when the overdue brief says the free time ends.
            listOf(event("o1", "Team sync", now, minutes = OVERDUE_SYNC_MIN, durationMinutes = 30L)),
        )
        // Starting 20 minutes back and lasting 60, this runs from now minus 20 to now plus 40, so
        // it is under way at build time, matching its briefing.
        FakeScenario.InProgress -> Agenda(
            listOf(
                event("p1", "Quarterly review", now, minutes = -20L, durationMinutes = 60L),
                event("p2", "Coffee with Sam", now, minutes = 90L, durationMinutes = 30L),
            ),
        )
        FakeScenario.Done -> Agenda(listOf(event("d1", "Dentist", now, minutes = 180L, durationMinutes = 45L)))

        FakeScenario.Tasks -> Agenda(listOf(event("t1", "Team sync", now, minutes = 90L, durationMinutes = 30L)))
    }

    private val clock = DateTimeFormatter.ofPattern("HH:mm")
    // Adds the offset to now and renders hours and minutes in the provider's zone; with now at
    // 09:00 there, at(now, 25) gives "09:25".
    private fun at(now: Instant, minutes: Long): String =
        clock.format(now.plus(Duration.ofMinutes(minutes)).atZone(zone()))

    // The when covers every entry, so a new FakeScenario will not compile until it gets a branch
    // here and in events.
    private fun brief(scenario: FakeScenario, now: Instant): Briefing? = when (scenario) {
        FakeScenario.Busy -> b(now, "Send the invoice before Design review at ${at(now, BUSY_REVIEW_MIN)}. It’s due today.", "due_today", "fake-1", "Send the invoice")
        FakeScenario.Bare -> null
        FakeScenario.Overdue -> b(now, "File the expense report is 3 days late. You’re free till ${at(now, OVERDUE_SYNC_MIN)}. Start it now.", "overdue", "fake-1", "File the expense report")
        // Built directly rather than through b, so no task id, lead text or done count is set
        // here.
        FakeScenario.InProgress -> Briefing("Quarterly review’s on. I’ll keep quiet.", now, kind = "in_meeting")
        FakeScenario.Done -> b(now, "Two done already. Clear the inbox and today is yours.", "due_today", "fake-4", "Clear the inbox")
        // The same constant fills the sentence and refDone, so the shown count and the stored
        // count cannot drift apart.
        FakeScenario.Tasks -> b(now, "NeetCode is 8 behind pace. $NEET_DONE_TODAY of 4 done today, 2 to go.", "goal_behind", "fake-5", "NeetCode", done = NEET_DONE_TODAY)
        FakeScenario.Spec -> null
    }

    private fun b(now: Instant, text: String, kind: String, taskId: String, leadRef: String, done: Int = 0) =
        Briefing(text, generatedAt = now, kind = kind, refTaskId = taskId, refText = leadRef, refDone = done)

    // The end is taken from the same now as the start, so it always lies durationMinutes later:
    // offsets 19 and 15 give now+19 to now+34.
    private fun event(id: String, title: String, now: Instant, minutes: Long, durationMinutes: Long) =
        Event(id, title, now.plus(Duration.ofMinutes(minutes)), now.plus(Duration.ofMinutes(minutes + durationMinutes)))

    private companion object {
        const val BUSY_REVIEW_MIN = 25L
        const val OVERDUE_SYNC_MIN = 60L
        const val NEET_DONE_TODAY = 2
    }
}
