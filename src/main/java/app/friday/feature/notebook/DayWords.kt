package app.friday.feature.notebook

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * The sheet's words for a date: month forms and the weekday label of
 * the letterhead, always in English.
 */
internal object DayWords {
    /**
     * This is a year-of-era pattern padded to four digits, so a year 987 prints as "0987". It is
     * used only when the day's year differs from today's.
     */
    private val Year: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy", Locale.ENGLISH)

    // The month name, with the year appended when it isn't today's year.
    private fun month(
        day: LocalDate,
        today: LocalDate,
    ) = day.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH) +
        if (day.year == today.year) "" else " " + day.format(Year)

    /** e.g. "February", or "February 2024" for another year. */
    fun monthLine(
        day: LocalDate,
        today: LocalDate,
    ) = month(day, today)

    /** e.g. "Saturday, June"; [compact] shortens the weekday. */
    fun dateLine(
        day: LocalDate,
        today: LocalDate,
        compact: Boolean,
    ) = day.dayOfWeek.getDisplayName(if (compact) TextStyle.SHORT else TextStyle.FULL, Locale.ENGLISH) +
        ", " + month(day, today)
}
