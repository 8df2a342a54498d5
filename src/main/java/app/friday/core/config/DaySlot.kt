package app.friday.core.config

/** A part of the day, identified by a stable string id. */
enum class DaySlot(val id: String) {
    Morning("morning"),
    Day("day"),
    Evening("evening"),
    Night("night"),
    WindDown("windDown");

    companion object {
        /**
         * Matches ids case-sensitively, so "winddown" fails; unknown ids return null.
         */
        fun fromId(id: String): DaySlot? = entries.firstOrNull { it.id == id }
    }
}
