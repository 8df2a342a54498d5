package app.friday.core.config

import java.time.LocalTime
import java.time.format.DateTimeParseException

/**
 * The fixed start times of the day, evening and night slots.
 *
 * [at] places a time among them relative to the user's wake and wind-down times. Every time is counted in minutes
 * from `wake` around the clock. Anything from wind-down until the next wake is [DaySlot.WindDown]. Otherwise the
 * latest slot start that is already passed, lies after wake and before wind-down, wins. Before any such start the
 * time is [DaySlot.Morning]. A wind-down equal to wake counts as a whole day, so it never reads
 * [DaySlot.WindDown].
 */
data class DaySlots(val day: LocalTime, val evening: LocalTime, val night: LocalTime) {
    /**
     * The slot [time] falls in.
     */
    fun at(time: LocalTime, wake: LocalTime, windDown: LocalTime): DaySlot {
        // Minutes after wake, wrapped into 0 until 1440 by floorMod. With wake 07:00, a time of
        // 01:00 gives (60 - 420) mod 1440 = 1080.
        fun since(t: LocalTime) = Math.floorMod(t.minutes() - wake.minutes(), MINUTES_PER_DAY)
        val now = since(time)
        var end = since(windDown)
        // A wind-down at wake spans the whole day.
        if (end == 0) end = MINUTES_PER_DAY
        // Times from wind-down round to the next wake fall here. With wake 07:00 and wind-down
        // 22:00, end is 900, so 23:00 (960) is wind-down.
        if (now >= end) return DaySlot.WindDown
        // A start at wake (offset 0), or at or after wind-down, is dropped, so that slot is never
        // returned.
        return listOf(day to DaySlot.Day, evening to DaySlot.Evening, night to DaySlot.Night)
            .map { (spot, slot) -> since(spot) to slot }
            .filter { (spot, _) -> spot in 1 until end && spot <= now }
            .maxByOrNull { it.first }
            ?.second ?: DaySlot.Morning
    }

    companion object {
        /**
         * The shipped default slot starts.
         */
        val design = DaySlots(day = LocalTime.of(11, 0), evening = LocalTime.of(17, 30), night = LocalTime.of(19, 30))

        /** The slots [tokens] overrides, falling back to [design] per slot. */
        fun of(tokens: SlotTokens?) = DaySlots(
            day = fixedStart(tokens, DaySlot.Day) ?: design.day,
            evening = fixedStart(tokens, DaySlot.Evening) ?: design.evening,
            night = fixedStart(tokens, DaySlot.Night) ?: design.night,
        )

        /** The [slot]'s fixed start from [tokens], or null: no tokens, no starts, no entry, or a time that does not parse (a malformed token is ignored, the boundary holds its default). */
        internal fun fixedStart(tokens: SlotTokens?, slot: DaySlot): LocalTime? =
            tokens?.starts?.get(slot.id)?.let {
                try {
                    LocalTime.parse(it)
                } catch (e: DateTimeParseException) {
                    null
                }
            }

        /**
         * Seconds are truncated, so 10:59:59 counts as 659 minutes.
         */
        private fun LocalTime.minutes() = toSecondOfDay() / SECONDS_PER_MINUTE
        private const val MINUTES_PER_DAY = 24 * 60
        private const val SECONDS_PER_MINUTE = 60
    }
}
