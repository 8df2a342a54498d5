package app.friday.core.workui

import android.content.res.Resources
import android.icu.text.MessageFormat
import app.friday.domain.work.rules.MetaPart
import app.friday.domain.work.rules.RefusalKind
import app.friday.domain.work.rules.Repeat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Turns domain work data — dates, [Repeat]s, [MetaPart]s, refusals — into locale-aware
 * strings, relative to [today].
 */
class WorkWords(private val resources: Resources, val today: LocalDate) {

    /** The first locale of the resources' configuration. */
    val locale: Locale = resources.configuration.locales[0]

    /**
     * The locale supplies only the day and month names. The field order stays as written in every
     * locale.
     */
    private val shortDate = DateTimeFormatter.ofPattern("EEE d MMM", locale)
    private val longDate = DateTimeFormatter.ofPattern("EEE d MMM yyyy", locale)

    /** Dates in [today]'s year leave the year out; all others show it. */
    fun date(date: LocalDate): String =
        if (date.year == today.year) shortDate.format(date) else longDate.format(date)

    /** The "coming up" date: a bare weekday name for 1 to [WEEK] days ahead, [date]'s
     *  format otherwise. */
    fun soon(date: LocalDate): String {
        // Negative for past dates and 0 for today, so both fall through to the full date. For
        // example, if today is a Monday, the next Sunday is 6 days ahead and shows its weekday,
        // while the Monday after is 7 days ahead and shows a date.
        val ahead = ChronoUnit.DAYS.between(today, date)
        return if (ahead in 1..WEEK) weekday(date.dayOfWeek) else date(date)
    }

    /** Short localized weekday name. */
    fun weekday(day: DayOfWeek): String = day.getDisplayName(TextStyle.SHORT, locale)

    /** ICU ordinal format, e.g. "15th". */
    private val ordinals = MessageFormat("{0,ordinal}", locale)
    fun ordinal(n: Int): String = ordinals.format(arrayOf<Any>(n))

    /**
     * Weekly days are sorted in DayOfWeek order, Monday first, whatever the locale's first day of
     * the week.
     */
    fun repeat(repeat: Repeat): String = when (repeat) {
        Repeat.Daily -> resources.getString(R.string.work_meta_daily)
        Repeat.Weekdays -> resources.getString(R.string.work_meta_weekdays)
        is Repeat.Weekly -> repeat.days.sorted().joinToString(", ") { weekday(it) }
        // The ordinal is placed into a whole translatable phrase rather than stitched in.
        is Repeat.Monthly -> resources.getString(R.string.work_meta_monthly, ordinal(repeat.day))
        Repeat.MonthlyLast -> resources.getString(R.string.work_meta_monthly_last)
        // Unrecognised rules show their raw wire value.
        is Repeat.Unknown -> repeat.wire
    }

    fun part(part: MetaPart): String = when (part) {
        // These parts are handed to whenPart, which throws for any part it does not list. A new
        // date part must be added in both places.
        MetaPart.Yesterday, is MetaPart.DaysLate, is MetaPart.Since,
        MetaPart.Tomorrow, is MetaPart.Weekday, is MetaPart.Date,
        is MetaPart.Starts, is MetaPart.Next -> whenPart(part)
        is MetaPart.CountOf -> resources.getString(R.string.work_meta_count, part.done, part.count)
        is MetaPart.RepeatRule -> repeat(part.repeat)
        is MetaPart.Times -> resources.getString(R.string.work_meta_times, part.count)
        MetaPart.DueToday -> resources.getString(R.string.work_meta_due_today)
        is MetaPart.Goal -> part.title // user content
        is MetaPart.Minutes -> resources.getString(R.string.work_meta_min, part.minutes)
    }

    /** The date-related parts; any other part is an error. */
    private fun whenPart(part: MetaPart): String = when (part) {
        MetaPart.Yesterday -> resources.getString(R.string.work_meta_yesterday)
        is MetaPart.DaysLate -> resources.getQuantityString(R.plurals.work_meta_late,
            part.days, part.days)
        is MetaPart.Since -> resources.getString(R.string.work_meta_since, date(part.date))
        MetaPart.Tomorrow -> resources.getString(R.string.work_meta_tomorrow)
        is MetaPart.Weekday -> weekday(part.date.dayOfWeek)
        is MetaPart.Date -> date(part.date)
        is MetaPart.Starts -> resources.getString(R.string.work_meta_starts, date(part.date))
        is MetaPart.Next -> resources.getString(R.string.work_meta_next, soon(part.date))
        else -> error("not a date part")
    }

    companion object {
        /** The furthest day ahead that [soon] names by weekday. */
        private const val WEEK = 6L

        /** True for the parts that describe a late task. */
        fun isLate(part: MetaPart?): Boolean = when (part) {
            is MetaPart.Yesterday, is MetaPart.DaysLate, is MetaPart.Since -> true
            else -> false
        }

        /** The message for a refused write; null for [RefusalKind.Silent]. */
        fun refusal(resources: Resources, kind: RefusalKind): String? = when (kind) {
            RefusalKind.TaskGone -> resources.getString(R.string.work_err_task_deleted)
            RefusalKind.GoalArchived -> resources.getString(R.string.work_err_goal_archived)
            RefusalKind.InvalidDates -> resources.getString(R.string.work_err_invalid_dates)
            RefusalKind.DayClosed -> resources.getString(R.string.work_err_day_closed)
            RefusalKind.KindFixed -> resources.getString(R.string.work_err_kind_fixed)
            RefusalKind.Generic -> resources.getString(R.string.work_err_other)
            RefusalKind.Silent -> null
        }
    }
}
