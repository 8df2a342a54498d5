package app.friday.domain.work.rules

import java.time.DayOfWeek
import java.time.LocalDate

/**
 * How a task repeats: every day, on weekdays, on some days of the week, on one day of the month,
 * or on the month's last day. [wire] is the rule as the server and the local tables spell it
 * (`daily`, `weekdays`, `weekly:MO,WE,FR`, `monthly:19`, `monthly:last`); a rule this build can't
 * read is kept as [Unknown] so it survives a round trip unchanged.
 */
sealed interface Repeat {
    val wire: String

    /** Whether the rule names [day]. */
    fun falls(day: LocalDate): Boolean

    data object Daily : Repeat {
        override val wire get() = DAILY
        override fun falls(day: LocalDate) = true
    }

    /** Monday to Friday. */
    data object Weekdays : Repeat {
        override val wire get() = WEEKDAYS
        override fun falls(day: LocalDate) = day.dayOfWeek < DayOfWeek.SATURDAY
    }

    /** The chosen days of the week. */
    data class Weekly(val days: Set<DayOfWeek>) : Repeat {
        override val wire get() = WEEKLY + DayOfWeek.entries.filter { it in days }.joinToString(",") { CODES.getValue(it) }
        override fun falls(day: LocalDate) = day.dayOfWeek in days
    }

    /**
     * One day of the month. In a month too short for it (the 31st in April) it falls on the
     * month's last day, so the month is never skipped.
     */
    data class Monthly(val day: Int) : Repeat {
        override val wire get() = "$MONTHLY$day"
        override fun falls(day: LocalDate) = day.dayOfMonth == this.day.coerceAtMost(day.lengthOfMonth())
    }

    data object MonthlyLast : Repeat {
        override val wire get() = MONTHLY + LAST
        override fun falls(day: LocalDate) = day.dayOfMonth == day.lengthOfMonth()
    }

    /** A rule this build doesn't know; it is never due here. */
    data class Unknown(override val wire: String) : Repeat {
        override fun falls(day: LocalDate) = false
    }

    companion object {
        private const val DAILY = "daily"
        private const val WEEKDAYS = "weekdays"
        private const val WEEKLY = "weekly:"
        private const val MONTHLY = "monthly:"
        private const val LAST = "last"

        /** Two-letter day codes, as in `weekly:MO,WE`. */
        private val CODES = mapOf(
            DayOfWeek.MONDAY to "MO", DayOfWeek.TUESDAY to "TU", DayOfWeek.WEDNESDAY to "WE",
            DayOfWeek.THURSDAY to "TH", DayOfWeek.FRIDAY to "FR", DayOfWeek.SATURDAY to "SA",
            DayOfWeek.SUNDAY to "SU",
        )

        /**
         * The rule for [text]; null for null or blank text (no repeat). Text that names no rule
         * this build reads, including a week with no days or a month day outside 1 to 31, gives
         * [Unknown].
         */
        fun parse(text: String?): Repeat? {
            val wire = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            return when {
                wire == DAILY -> Daily
                wire == WEEKDAYS -> Weekdays
                wire == MONTHLY + LAST -> MonthlyLast
                wire.startsWith(WEEKLY) -> weekly(wire.removePrefix(WEEKLY))
                wire.startsWith(MONTHLY) -> wire.removePrefix(MONTHLY).toIntOrNull()?.takeIf { it in 1..31 }?.let(::Monthly)
                else -> null
            } ?: Unknown(wire)
        }

        private fun weekly(codes: String): Weekly? {
            val byCode = CODES.entries.associate { (day, code) -> code to day }
            val days = codes.split(',').map { byCode[it.trim().uppercase()] ?: return null }
            return Weekly(days.toSet())
        }
    }
}
