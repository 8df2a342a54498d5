package app.friday.feature.tasks

import android.content.res.Resources
import app.friday.core.workui.WorkWords
import app.friday.domain.work.rules.MetaPart
import app.friday.domain.work.rules.RefusalKind
import app.friday.domain.work.rules.Repeat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A locale-aware formatter with string access for task text. */
class TasksWords(
    private val resources: Resources,
    val today: LocalDate,
    val use24Hour: Boolean = true,
) {
    /**
     * Must stay above the formatters below, which read work.locale while the object is being
     * built; declared after them, it would still be null at that point.
     */
    private val work = WorkWords(resources, today)
    val locale: Locale get() = work.locale

    // A time as the clock setting shows it: 21:00 on the 24-hour clock, 9:00 PM on the
    // 12-hour one.
    private val hourMinute = DateTimeFormatter.ofPattern(if (use24Hour) "HH:mm" else "h:mm a", work.locale)

    fun clock(time: LocalTime): String = hourMinute.format(time)

    // A row's time range. On the 12-hour clock the start drops its AM/PM marker when
    // both ends fall on the same side of noon; on the 24-hour clock both ends are
    // written in full. A count of further times is appended when there is one.
    fun rowTime(time: RowTime): String {
        // Integer division puts hours 0 to 11 in half 0 and 12 to 23 in half 1, so 9:00 to 11:30
        // share a half, while 11:00 to 13:00 and 22:00 to 01:00 do not and keep both markers.
        val sameHalf = time.start.hour / HALF_DAY == time.end.hour / HALF_DAY
        val start =
            if (!use24Hour && sameHalf) hourMinuteBare.format(time.start) else clock(time.start)
        val range = string(R.string.tasks_time_range, start, clock(time.end))
        return if (time.more > 0) string(R.string.tasks_time_more, range, time.more) else range
    }

    // The clock without its morning-or-afternoon sign, used when both ends of a
    // range fall on the same side of the day and tell it all.
    private val hourMinuteBare = DateTimeFormatter.ofPattern("h:mm", work.locale)

    /**
     * Every call goes through the formatting overload, even with no arguments, so a literal
     * percent sign in these strings has to be written as %%.
     */
    fun string(id: Int, vararg args: Any?): String = resources.getString(id, *args)

    /**
     * The count is passed twice: once to pick the plural form, once as the number written into it.
     */
    private fun plural(id: Int, n: Int): String = resources.getQuantityString(id, n, n)

    fun date(date: LocalDate): String = work.date(date)

    fun weekday(day: DayOfWeek): String = work.weekday(day)

    fun ordinal(n: Int): String = work.ordinal(n)

    fun repeat(repeat: Repeat): String = work.repeat(repeat)

    // The meta line of a list row: when it is due, then the estimate if there is one.
    fun whenSlot(draft: TaskDraft): String {
        // A task with no repeat shows its day; a repeating one shows its rule, plus a start day
        // when that start is later than today.
        val due = when (val repeat = draft.repeat) {
            null -> day(draft.date)
            else -> startsLater(cardRepeat(repeat), draft.date)
        }
        val size = draft.estimateMin?.let { string(R.string.tasks_opt_minutes, it) }
        // Without an estimate the due text stands alone, with no pair separator.
        return if (size != null) string(R.string.tasks_pair, due, size) else due
    }

    fun day(date: DateChoice): String = when (date) {
        DateChoice.Today -> string(R.string.tasks_date_today)
        DateChoice.Tomorrow -> string(R.string.tasks_date_tomorrow)
        DateChoice.None -> string(R.string.tasks_date_anytime)
        is DateChoice.On -> date(date.date)
    }

    // The bare repeat word for a card: the common cadences get their everyday
    // name, the rest read from the shared rule text.
    fun cardRepeat(repeat: Repeat): String = when {
        repeat == Repeat.Daily -> string(R.string.tasks_rep_every_day)
        repeat.isWeekdays() -> string(R.string.tasks_rep_weekdays)
        repeat == Repeat.MonthlyLast -> string(R.string.tasks_rep_monthly_last)
        else -> repeat(repeat)
    }

    // A series that starts on a later day carries that start next to its rule.
    private fun startsLater(rule: String, date: DateChoice): String = when {
        // Tomorrow has its own wording. A fixed date counts only when it is strictly after today,
        // so today, past dates, None and Today all leave the rule bare.
        date == DateChoice.Tomorrow -> string(R.string.tasks_slot_from_tomorrow, rule)
        date is DateChoice.On && date.date.isAfter(today) ->
            string(R.string.tasks_slot_from, rule, dayOfMonth.format(date.date))
        else -> rule
    }

    // `1 Jul`, the day a series opens, written without a year.
    private val dayOfMonth = DateTimeFormatter.ofPattern("d MMM", work.locale)

    // A count for a slot, shown only when there is more than one.
    fun muchSlot(count: Int): String? =
        if (count > 1) string(R.string.tasks_slot_count, count) else null

    fun goalLine(line: GoalLine): String = when (line) {
        is GoalLine.Count ->
            if (line.unit != null) {
                string(R.string.tasks_goal_count_unit, line.done, line.target, line.unit)
            } else {
                string(R.string.tasks_goal_count, line.done, line.target)
            }
        is GoalLine.Streak -> plural(R.plurals.tasks_goal_streak, line.days)
        is GoalLine.DaysLeft ->
            when {
                // days is a Long and is cut to an Int for the plural lookup.
                line.days > 0 -> plural(R.plurals.tasks_goal_days_left, line.days.toInt())
                // Zero days left means it ends today.
                line.days == 0L -> string(R.string.tasks_goal_ends_today)
                else -> string(R.string.tasks_goal_ended)
            }
        GoalLine.NoFinish -> string(R.string.tasks_goal_no_finish)
    }

    // What a typed title could be turned into.
    fun offer(offer: TitleOffer): String = when (offer) {
        is TitleOffer.CountTo -> string(R.string.tasks_offer_count, offer.count)
        is TitleOffer.EveryDay -> string(R.string.tasks_offer_every_day)
        is TitleOffer.Weekdays -> string(R.string.tasks_offer_weekdays)
        is TitleOffer.Tomorrow -> string(R.string.tasks_offer_tomorrow)
        is TitleOffer.Goal -> string(R.string.tasks_offer_goal, offer.title)
        is TitleOffer.NewGoal -> string(R.string.tasks_offer_new_goal, offer.name)
    }

    // Yesterday, read back: how much of it went through, and that day's date so the
    // bar can name what it shows. When nothing was due there is no ratio to offer,
    // so only the date is named.
    fun yesterday(day: YesterdayUi): String =
        if (day.due > 0) {
            // Arguments run done count, due count, then the date, so 3 of 5 reads back as full 3
            // and due 5.
            string(R.string.tasks_yesterday_done, day.full, day.due, date(day.day))
        } else {
            string(R.string.tasks_yesterday_none, date(day.day))
        }

    fun part(part: MetaPart): String = work.part(part)

    // Whether a meta part marks something as late.
    fun isLate(part: MetaPart): Boolean = WorkWords.isLate(part)

    /**
     * Only Left carries a number; the other lines are fixed text.
     */
    fun line(summary: Summary): String = when (summary.line) {
        SummaryLine.Left -> plural(R.plurals.tasks_hero_left, summary.left)
        SummaryLine.Clear -> string(R.string.tasks_hero_clear)
        SummaryLine.NothingDue -> string(R.string.tasks_hero_nothing_due)
        SummaryLine.NothingYet -> string(R.string.tasks_hero_none)
    }

    // Late and done counts for the hero.
    fun late(n: Int): String = plural(R.plurals.tasks_hero_late, n)

    fun done(n: Int): String = plural(R.plurals.tasks_hero_done, n)

    // How many changes are waiting while offline.
    fun waiting(n: Int): String = string(R.string.tasks_nav_offline, n)

    // What the done section says when folded: today's count, or the week's total.
    fun doneFold(fold: DoneFold): String =
        if (fold.doneToday > 0) {
            plural(R.plurals.tasks_fold_done, fold.doneToday)
        } else {
            string(R.string.tasks_fold_done_week, fold.total)
        }

    fun doneDay(day: DoneDay): String = string(
        when (day) {
            DoneDay.Today -> R.string.tasks_done_today
            DoneDay.Yesterday -> R.string.tasks_done_yesterday
            DoneDay.Earlier -> R.string.tasks_done_week
        },
    )

    // The text of a toast for each kind of message.
    fun toast(message: ToastMessage): String = when (message) {
        is ToastMessage.Done -> string(R.string.tasks_toast_done, message.title)
        is ToastMessage.Count ->
            string(R.string.tasks_toast_count, message.title, message.done, message.count)
        is ToastMessage.Reopened -> string(R.string.tasks_toast_reopen, message.title)
        is ToastMessage.Added -> string(R.string.tasks_toast_added, message.title)
        is ToastMessage.Saved -> string(R.string.tasks_toast_saved, message.title)
        is ToastMessage.Deleted -> string(R.string.tasks_toast_deleted, message.title)
        ToastMessage.MovedTomorrow -> string(R.string.tasks_toast_moved_tomorrow)
        ToastMessage.UndoFailed -> string(R.string.tasks_toast_undo_failed)
        is ToastMessage.Refused -> refusal(message.kind)
        // Arrives ready to show, never resolved here.
        is ToastMessage.TimeRefused -> message.message
        ToastMessage.TimeOffline -> string(R.string.tasks_time_offline)
    }

    // The text for a refusal, falling back to the generic one, then to empty.
    fun refusal(kind: RefusalKind): String =
        WorkWords.refusal(resources, kind) ?: WorkWords.refusal(resources, RefusalKind.Generic).orEmpty()

    private companion object {
        // Hours in half a day, for reading a range by which side of noon each end sits
        // on.
        const val HALF_DAY = 12
    }
}
