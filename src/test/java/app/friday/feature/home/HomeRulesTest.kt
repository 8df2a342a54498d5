/*
 * Checks the pure rules the home screen draws on, each test calling a rule function directly with
 * fixed inputs and asserting its result. All tests share one UTC zone, one day and a 09:00
 * instant, plus a gate that went pending ten minutes before it, so every time-based outcome is
 * traced against the same clock. The cases cover which first-run card comes next, when the plan
 * and evening check-in callouts speak or stay hidden, whether a briefing is still fresh and may
 * speak over another line, and how the plan sheet merges agenda events with plan blocks.
 */
package app.friday.feature.home

import app.friday.core.config.RuleId
import app.friday.core.data.prefs.Prefs
import app.friday.core.model.Agenda
import app.friday.core.model.Briefing
import app.friday.core.model.Event
import app.friday.domain.plan.CheckinStatus
import app.friday.domain.plan.EveningCheckin
import app.friday.domain.plan.GateDecision
import app.friday.domain.plan.GateState
import app.friday.domain.plan.GateView
import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanToday
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules home's callouts, first-run cards and briefing lines rest on. */
class HomeRulesTest {
    private val zone = ZoneOffset.UTC
    private val day = LocalDate.of(2026, 3, 10)
    private val now = Instant.parse("2026-03-10T09:00:00Z")
    /**
     * A pending gate decision stamped 600 seconds before now; the plan callout speaks only while
     * the gate is in this state.
     */
    private val pending = GateView(GateDecision.Pending(now.minusSeconds(600)))

    @Test
    fun firstRunCardFollowsTheCardOrderAndSkipsDismissedOnes() {
        val fresh = Prefs()
        // With no conditions given, no card is offered, whatever the prefs hold.
        assertNull(nextFirstRunCard(null, fresh, signedIn = false))
        // With both conditions false, the first card in order, DefaultHome, comes first.
        assertEquals(FirstRunCard.DefaultHome, nextFirstRunCard(FirstRunConditions(false, false), fresh, false))
        val homeDismissed = fresh.copy(dismissedCards = setOf(FirstRunCard.DefaultHome.id))
        // Dismissing a card by its id moves the rule on to the next card in order rather than
        // ending the run.
        assertEquals(FirstRunCard.UsageAccess, nextFirstRunCard(FirstRunConditions(false, false), homeDismissed, false))
        // With both conditions true, the earlier cards are passed over, and fresh prefs get the
        // Name card next.
        assertEquals(FirstRunCard.Name, nextFirstRunCard(FirstRunConditions(true, true), fresh, false))
        assertEquals(FirstRunCard.SignIn, nextFirstRunCard(FirstRunConditions(true, true), fresh.copy(name = ""), false))
        // With a name given and the user signed in, no card remains.
        assertNull(nextFirstRunCard(FirstRunConditions(true, true), fresh.copy(name = "Asha"), signedIn = true))
    }

    @Test
    fun planCalloutSpeaksWhileTheGateIsPendingAndNotHidden() {
        // A plan still drafting behind the pending gate, which should give the drafting text.
        val drafting = HomePlan(PlanToday(day, PlanStatus.Drafting, GateState.Pending), pending)
        assertEquals("Drafting your day…", HomePlanRules.callout(drafting, now, null)?.text)
        // "Later" hides it until the stored instant; at that instant it speaks again.
        assertNull(HomePlanRules.callout(drafting, now, now.toEpochMilli() + 1))
        assertTrue(HomePlanRules.callout(drafting, now, now.toEpochMilli()) != null)
        // A check-in with yesterday still due takes precedence over the drafting text.
        val yesterday = drafting.copy(today = drafting.today!!.copy(checkin = CheckinStatus(yesterdayDue = true)))
        assertEquals("Yesterday first. Then your plan.", HomePlanRules.callout(yesterday, now, null)?.text)
        // The draft's first line carries inline ref tags; the callout strips them from its text
        // and keeps the tagged span as refStart and refEnd.
        val draft = HomePlan(PlanToday(day, PlanStatus.Draft, GateState.Pending, firstLine = "Do <ref>taxes</ref> now"), pending)
        val line = HomePlanRules.callout(draft, now, null)!!
        assertEquals("Do taxes now", line.text)
        // With the tags removed, "Do taxes now" puts "taxes" at indices 3 to 8.
        assertEquals("taxes", line.text.substring(line.refStart, line.refEnd))
        // An empty GateView, with no pending decision, silences the callout even while the plan is
        // drafting.
        assertNull(HomePlanRules.callout(drafting.copy(gate = GateView()), now, null))
    }

    @Test
    fun checkinCalloutOpensAtItsTimeForTheDayUntilHidden() {
        // The check-in opening instant, one hour after now, which is passed as the last argument.
        val evening = now.plusSeconds(3600)
        val plan = HomePlan(
            PlanToday(day, PlanStatus.Confirmed, GateState.Confirmed, checkin = CheckinStatus(EveningCheckin.Pending)),
            GateView(),
        )
        // At 09:00, an hour before the opening, nothing shows.
        assertNull(HomePlanRules.checkinCallout(plan, now, null, day, evening))
        // At the opening instant itself, the callout speaks.
        assertEquals("How did today go?", HomePlanRules.checkinCallout(plan, evening, null, day, evening)?.text)
        // A hide-until one millisecond past the opening keeps the callout hidden.
        assertNull(HomePlanRules.checkinCallout(plan, evening, evening.toEpochMilli() + 1, day, evening))
        // With the fourth argument set to the next day, the callout stays silent, since the plan
        // belongs to this day.
        assertNull(HomePlanRules.checkinCallout(plan, evening, null, day.plusDays(1), evening))
    }

    @Test
    fun briefingSpeaksOnlyWhileItsDayStillHolds() {
        val brief = Briefing(
            "Send the invoice before Design review at 09:25.",
            generatedAt = now,
            refTaskId = "t1",
            refText = "Send the invoice",
        )
        // Freshness lasts exactly three hours from generatedAt: 10800 seconds later the briefing
        // is still fresh, and one second more makes it stale.
        assertTrue(isFresh(brief, now.plusSeconds(3 * 3600)))
        assertFalse(isFresh(brief, now.plusSeconds(3 * 3600 + 1)))
        // At 09:00, the 09:25 time named in the text is still ahead.
        assertFalse(namesPassedTime(brief, now, zone))
        // Thirty minutes later, at 09:30, that time has passed.
        assertTrue(namesPassedTime(brief, now.plusSeconds(30 * 60), zone))
        val line = brief.toLine(use24Hour = false)!!
        // With 12-hour formatting, the named time is rewritten from 09:25 to 9:25 AM, and the rest
        // of the sentence is kept.
        assertEquals("Send the invoice before Design review at 9:25 AM.", line.text)
        // The ref span runs from 0 to 16, exactly the 16 characters of "Send the invoice".
        assertEquals(0 until 16, line.refStart until line.refEnd)
        // A line about this moment wins unless the briefing names the event that is on.
        val review = Event("e1", "Design review", now.minusSeconds(60), now.plusSeconds(1800))
        // The event that started a minute ago and runs 30 more minutes carries the title the
        // briefing names.
        assertTrue(speaksOver(brief, RuleId("event-now"), listOf(review), now))
        // Renamed to Standup, the event is no longer named, so the event-now line keeps priority.
        assertFalse(speaksOver(brief, RuleId("event-now"), listOf(review.copy(title = "Standup")), now))
        // The night rule is not spoken over, even with no events.
        assertFalse(speaksOver(brief, RuleId("night"), emptyList(), now))
        // The due-today rule is spoken over, even with no events.
        assertTrue(speaksOver(brief, RuleId("due-today"), emptyList(), now))
        // For task t1, the briefing speaks for an instant a minute before now but not for one a
        // minute after it.
        assertTrue(brief.speaksForBlock("t1", now.minusSeconds(60)))
        assertFalse(brief.speaksForBlock("t1", now.plusSeconds(60)))
    }

    @Test
    fun planSheetDropsAnEventABlockShowsInThePlansZone() {
        // The plan runs in Berlin (UTC+1 in March) while the device reads UTC, so the 14:00 block
        // and the 13:00Z event are one meeting.
        val card = PlanCard(day, rows = listOf(PlanRow(true, "14:00", "15:00", "Design review", blockId = "b1")))
        val plan = HomePlan(
            PlanToday(day, PlanStatus.Confirmed, GateState.Confirmed, card = card, zone = ZoneId.of("Europe/Berlin")),
            GateView(),
        )
        val review = Event("e1", "Design review", Instant.parse("2026-03-10T13:00:00Z"), Instant.parse("2026-03-10T14:00:00Z"))
        // The incoming sheet lists the same meeting as its own agenda row under id e1.
        val sheet = SheetUi(events = listOf(AgendaRowUi("e1", "13:00", "Design review", "1h", false)), today = day)
        val rows = HomePlanRules.sheet(sheet, plan, Agenda(listOf(review)), now, zone, use24Hour = true).events
        // Only the block's row remains, with the id "block:b1"; the agenda row e1 is dropped.
        assertEquals(listOf("block:b1"), rows.map { it.id })
    }
}
