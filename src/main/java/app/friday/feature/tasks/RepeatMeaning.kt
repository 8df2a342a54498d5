package app.friday.feature.tasks

import app.friday.domain.work.rules.Repeat
import java.time.DayOfWeek
import java.time.LocalDate

/** The days Friday calls "weekdays" (Mon–Fri). */
val WEEKDAYS: Set<DayOfWeek> = DayOfWeek.entries.take(5).toSet()

/** Whether a rule means weekdays: the keyword, or a week set of Mon–Fri. */
fun Repeat?.isWeekdays(): Boolean =
    this == Repeat.Weekdays || (this is Repeat.Weekly && days == WEEKDAYS)

/** Two rules name the same recurrence. Weekdays and a Mon–Fri week are one
 *  thing; everything else must match exactly. */
fun Repeat?.sameAs(other: Repeat?): Boolean = meaning(this) == meaning(other)

/** A rule with weekdays folded to its week form, so both spellings compare equal. */
private fun meaning(repeat: Repeat?): Repeat? =
    if (repeat == Repeat.Weekdays) Repeat.Weekly(WEEKDAYS) else repeat

/** Whatever start date a rule must carry, given the draft's current one. */
private fun TaskDraft.startFor(choice: RepeatChoice, day: LocalDate): DateChoice =
    when {
        choice == RepeatChoice.Never -> date
        date == DateChoice.None -> DateChoice.Today
        // A rule never starts in the past, so an earlier date moves to today.
        date is DateChoice.On && date.date.isBefore(day) -> DateChoice.Today
        else -> date
    }

/** Applies a repeat choice to a draft. Picking monthly-on-day while a monthly
 *  rule already holds leaves the draft unchanged. */
fun TaskDraft.repeatTo(choice: RepeatChoice, day: LocalDate): TaskDraft {
    // Picking it again keeps the existing day instead of recomputing it from the start date.
    if (choice == RepeatChoice.MonthlyOnDay && repeat is Repeat.Monthly) return this
    val held = held(choice, day)
    val next = nextRule(choice, day, held)
    // Once monthly, the rule carries the day itself, so the saved copy is cleared.
    return held.copy(
        repeat = next,
        heldMonthDay = if (next is Repeat.Monthly) null else held.heldMonthDay,
    )
}

/** This draft with the held fields applied: the start date the new rule carries
 *  (dropping the rule restores and clears a held date), and the month day read
 *  off the monthly rule it is leaving. */
private fun TaskDraft.held(choice: RepeatChoice, day: LocalDate): TaskDraft {
    val start = startFor(choice, day)
    val dated =
        when {
            choice == RepeatChoice.Never && heldDate != null -> copy(date = heldDate, heldDate = null)
            // Only the first rule stashes the prior date, so Never can restore it later; a past On
            // date becomes Today and the past date is held.
            repeat == null && start != date -> copy(date = start, heldDate = date)
            else -> copy(date = start)
        }
    // Read from the rule being replaced; a non-monthly rule keeps the earlier saved day, so
    // Monthly, then Daily, then monthly-on-day returns to the same day.
    return dated.copy(heldMonthDay = (repeat as? Repeat.Monthly)?.day ?: heldMonthDay)
}

/** The rule a choice lands on, given the held draft and day.
 *  Some-days keeps an existing week set, widens weekdays to its week form,
 *  or starts from the weekday of the start day. */
private fun TaskDraft.nextRule(choice: RepeatChoice, day: LocalDate, held: TaskDraft): Repeat? =
    when (choice) {
        RepeatChoice.Never -> null
        RepeatChoice.Daily -> Repeat.Daily
        RepeatChoice.Weekdays -> Repeat.Weekdays
        RepeatChoice.SomeDays ->
            when (repeat) {
                is Repeat.Weekly -> repeat
                Repeat.Weekdays -> Repeat.Weekly(WEEKDAYS)
                else -> Repeat.Weekly(setOf(held.startDay(day).dayOfWeek))
            }
        RepeatChoice.MonthlyOnDay -> Repeat.Monthly(heldMonthDay ?: held.startDay(day).dayOfMonth)
        RepeatChoice.MonthlyLast -> Repeat.MonthlyLast
    }

/** Toggle one day in the working week set. Set-form only: Daily and Weekdays carry
 *  no selectable set, and a toggle that would empty the set is a no-op. */
fun TaskDraft.toggleDay(day: DayOfWeek): TaskDraft {
    val days =
        when (val current = repeat) {
            is Repeat.Weekly -> current.days
            // Weekdays widens to Mon–Fri here, so toggling Saturday gives Mon–Sat.
            Repeat.Weekdays -> WEEKDAYS
            else -> return this
        }
    val next = if (day in days) days - day else days + day
    // A week set is never left empty.
    return if (next.isNotEmpty()) copy(repeat = Repeat.Weekly(next)) else this
}
