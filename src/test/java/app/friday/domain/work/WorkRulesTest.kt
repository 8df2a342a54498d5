/*
 * Checks the pure rules used by the work screens and by Replay. Repeat days and wire text, due
 * checks, the open-today lists, and the commands Taps.next and Counts.set choose are covered. So
 * are goal kind changes and status, the room's goal pick and the mapping from refusal codes. Each
 * test builds tasks, goals and views with WorkFixtures and asserts a returned value or
 * WorkCommand, or null where the rule refuses.
 */
package app.friday.domain.work

import app.friday.domain.work.WorkFixtures.MON
import app.friday.domain.work.WorkFixtures.T0
import app.friday.domain.work.WorkFixtures.goal
import app.friday.domain.work.WorkFixtures.task
import app.friday.domain.work.WorkFixtures.view
import app.friday.domain.work.rules.Counts
import app.friday.domain.work.rules.GoalKinds
import app.friday.domain.work.rules.GoalStatus
import app.friday.domain.work.rules.RefusalKind
import app.friday.domain.work.rules.Repeat
import app.friday.domain.work.rules.RoomGoals
import app.friday.domain.work.rules.TaskSections
import app.friday.domain.work.rules.Taps
import app.friday.domain.work.rules.dueTodayOpen
import app.friday.domain.work.rules.isDueOn
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkRulesTest {
    @Test
    fun repeatRulesNameTheirDays() {
        // MON plus five days is a Saturday.
        val sat = MON.plusDays(5)
        assertTrue(Repeat.Daily.falls(sat))
        assertTrue(Repeat.Weekdays.falls(MON) && !Repeat.Weekdays.falls(sat))
        assertTrue(Repeat.Weekly(setOf(DayOfWeek.SATURDAY)).falls(sat))
        // The 31st falls on the last day of a shorter month; MonthlyLast always does.
        assertTrue(Repeat.Monthly(31).falls(LocalDate.of(2026, 4, 30)))
        assertFalse(Repeat.Monthly(31).falls(LocalDate.of(2026, 4, 29)))
        // In a leap year, February's last day is the 29th.
        assertTrue(Repeat.MonthlyLast.falls(LocalDate.of(2028, 2, 29)))
        // An unknown rule never falls on any day.
        assertFalse(Repeat.Unknown("yearly").falls(MON))
    }

    @Test
    fun repeatWireRoundTrips() {
        // Each known rule parses back from its own wire text.
        for (rule in listOf(Repeat.Daily, Repeat.Weekdays, Repeat.Weekly(setOf(DayOfWeek.FRIDAY, DayOfWeek.MONDAY)), Repeat.Monthly(19), Repeat.MonthlyLast)) {
            assertEquals(rule, Repeat.parse(rule.wire))
        }
        // Days are written in week order as two-letter codes, whatever order the set was given in.
        assertEquals("weekly:MO,FR", Repeat.Weekly(setOf(DayOfWeek.FRIDAY, DayOfWeek.MONDAY)).wire)
        assertNull(Repeat.parse(" "))
        // An out-of-range day of the month keeps its raw text as Unknown instead of failing.
        assertEquals(Repeat.Unknown("monthly:40"), Repeat.parse("monthly:40"))
    }

    @Test
    fun dueDateAnchorsRepeatsAndPinsOneOffs() {
        // With no repeat, a task is due only on its due date.
        assertTrue(isDueOn(null, MON, MON))
        assertFalse(isDueOn(null, MON, MON.plusDays(1)))
        // A repeat does not fall before its start date.
        assertFalse(isDueOn(Repeat.Daily, MON, MON.minusDays(1)))
        // A daily repeat starting MON is due three days later.
        assertTrue(task("a", repeat = Repeat.Daily, dueOn = MON).isDueOn(MON.plusDays(3)))
    }

    @Test
    fun aDeletedTaskIsNotOpenToday() {
        // The Tasks page holds a just-deleted task in its view until the delete lands.
        val gone = task("g", dueOn = MON).copy(deletedAt = T0)
        val daily = task("d", repeat = Repeat.Daily).copy(deletedAt = T0)
        val v = view(listOf(gone, daily, task("t", dueOn = MON)))
        // Of the three tasks, only the live one is open today; both deleted ones are dropped.
        assertEquals(listOf("t"), v.dueTodayOpen(MON).map { it.id.value })
        val s = TaskSections.of(v, MON, ZoneOffset.UTC)
        assertEquals(listOf("t"), (s.today + s.repeats).map { it.id.value })
    }

    @Test
    fun tapCompletesReopensAndCountsUp() {
        val single = task("s")
        // An open single task steps to a count of 1, and a done one reopens.
        assertEquals(WorkCommand.CompleteTask(single.id, MON, 1), Taps.next(single, view(listOf(single)), MON))
        val done = single.copy(doneAt = T0)
        assertEquals(WorkCommand.ReopenTask(done.id, MON), Taps.next(done, view(listOf(done)), MON))
        // A one-off of 5 with 3 on other days and 1 today steps to 2, the most it can still take.
        val five = task("f", count = 5)
        val v = view(listOf(five), mapOf(five.id to mapOf(MON.minusDays(1) to 3, MON to 1)))
        // Five minus 3 on other days leaves 2 for today; today holds 1, so the tap sets 2.
        assertEquals(WorkCommand.CompleteTask(five.id, MON, 2), Taps.next(five, v, MON))
        val daily = task("d", count = 3, repeat = Repeat.Daily)
        // A repeat counts per day: 1 of 3 today steps to 2.
        assertEquals(WorkCommand.CompleteTask(daily.id, MON, 2), Taps.next(daily, view(listOf(daily), mapOf(daily.id to mapOf(MON to 1))), MON))
    }

    @Test
    fun countSetTakesOtherDaysOffAOneOff() {
        val five = task("f", count = 5)
        val v = view(listOf(five), mapOf(five.id to mapOf(MON.minusDays(1) to 2)))
        // A total of 5 with 2 on other days leaves 3 for MON.
        assertEquals(WorkCommand.CompleteTask(five.id, MON, 3), Counts.set(five, v, MON, 5))
        assertEquals(WorkCommand.ReopenTask(five.id, MON), Counts.set(five, view(listOf(five), mapOf(five.id to mapOf(MON to 1))), MON, 0))
        // A total of 1 is below the 2 already on other days, so no command results.
        assertNull(Counts.set(five, v, MON, 1))
        // A one-off already done can still be set back to zero, which reopens it.
        val done = task("s", doneAt = T0)
        assertEquals(WorkCommand.ReopenTask(done.id, MON), Counts.set(done, view(listOf(done), mapOf(done.id to mapOf(MON to 1))), MON, 0))
    }

    @Test
    fun goalKindAndTargetRules() {
        val count = goal("g", GoalKind.Count, 10)
        val linked = task("t", goal = count.id)
        val ticked = view(listOf(linked), mapOf(linked.id to mapOf(MON to 1)), listOf(count))
        // A ticked Count goal can't become Streak but can become Open.
        assertFalse(GoalKinds.canChange(count, GoalKind.Streak, ticked))
        assertTrue(GoalKinds.canChange(count, GoalKind.Open, ticked))
        // Going to Open gives a target of 0.
        assertEquals(0, GoalKinds.targetAfter(count, WorkCommand.EditGoal(count.id, kind = GoalKind.Open)))
        // Leaving Open needs a target.
        assertNull(GoalKinds.targetAfter(goal("o", GoalKind.Open, 0), WorkCommand.EditGoal(GoalId("o"), kind = GoalKind.Count)))
        // Wire names are lowercase; unknown names give null.
        assertEquals(GoalKind.Streak, GoalKind.fromWire("streak"))
        assertNull(GoalKind.fromWire("habit"))
    }

    @Test
    fun goalStatusReachedEndedAndOrphaned() {
        val streak = goal("s", GoalKind.Streak, 2)
        val daily = task("d", repeat = Repeat.Daily, goal = streak.id)
        val v = view(listOf(daily), mapOf(daily.id to mapOf(MON to 1, MON.minusDays(1) to 1)), listOf(streak))
        val status = GoalStatus.of(streak, v, MON)
        // Ticks on MON and the day before give a streak of 2, which meets the target of 2.
        assertEquals(2, status.number)
        assertTrue(status.reached && status.tickedToday)
        val late = goal("c", GoalKind.Count, 5, deadline = MON.minusDays(1))
        val lateStatus = GoalStatus.of(late, view(emptyList(), goals = listOf(late)), MON)
        // With the deadline past and no linked tasks, the goal is ended, orphaned and awaits a
        // decision.
        assertTrue(lateStatus.ended && lateStatus.orphan && lateStatus.decide)
    }

    @Test
    fun roomTakesThePickThenNewerGoalsUpToThree() {
        // Creation times step one minute apart, so the list is ordered oldest first.
        fun g(id: String, minutes: Long, kind: GoalKind = GoalKind.Count) =
            goal(id, kind, 5).copy(createdAt = T0.plusSeconds(minutes * 60))
        val goals = listOf(g("a", 1), g("b", 2), g("c", 3), g("d", 4), g("open", 5, GoalKind.Open))
        // With no saved pick, the room shows the first three goals.
        assertEquals(listOf("a", "b", "c"), RoomGoals.of(goals, null, null).map { it.id.value })
        val saved = T0.plusSeconds(150)
        // The saved instant falls between b and c. Picked b comes first, then c and d, made after
        // that instant, fill the room to three.
        assertEquals(listOf("b", "c", "d"), RoomGoals.of(goals, listOf("b"), saved).map { it.id.value })
        // Three goals already fill the room, so d can't be added.
        assertEquals(RoomGoals.Switch.Full, RoomGoals.switch(goals, listOf("a", "b", "c"), null, GoalId("d")))
        assertEquals(RoomGoals.Switch.On, RoomGoals.switch(goals, listOf("a"), null, GoalId("a")))
        // Switching d on appends it after a; switching a off empties the list.
        assertEquals(listOf("a", "d"), RoomGoals.switched(goals, listOf("a"), null, GoalId("d"), true))
        assertEquals(emptyList<String>(), RoomGoals.switched(goals, listOf("a"), null, GoalId("a"), false))
    }

    @Test
    fun refusalCodesMapToKinds() {
        // Server refusal codes map to kinds; duplicate is silent, and other codes fall to Generic.
        assertEquals(RefusalKind.TaskGone, RefusalKind.of("task_deleted"))
        assertEquals(RefusalKind.KindFixed, RefusalKind.of("kind_fixed"))
        assertEquals(RefusalKind.Silent, RefusalKind.of("duplicate"))
        assertEquals(RefusalKind.Generic, RefusalKind.of("invalid_command"))
    }
}
