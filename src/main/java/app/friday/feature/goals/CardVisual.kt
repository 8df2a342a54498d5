package app.friday.feature.goals

/**
 * What to show in a goal card.
 *
 *  - [Ruler]   — done of a target, with an optional pace.
 *  - [Stamps]  — one box per day.
 *  - [Marks]   — one tick per instance.
 *  - [None]    — no progress shown.
 */
sealed interface CardVisual {

    /** No progress shown. */
    data object None : CardVisual

    /** Done toward a target, with an optional pace. */
    data class Ruler(val done: Int, val target: Int, val pace: Double?) : CardVisual

    /** One tick per instance. */
    data class Marks(val done: Int, val total: Int) : CardVisual

    /**
     * One box per day. [ticked] holds each day's state; [todayOpen] says
     * whether today is still open; [canStamp] says whether today can be
     * stamped right now.
     */
    data class Stamps(
        val ticked: List<Boolean>,
        val todayOpen: Boolean,
        val canStamp: Boolean,
    ) : CardVisual

    /**
     * Marks stores done and total exactly as given; nothing in this type clamps them to this
     * bound.
     */
    companion object {
        /** Upper bound for a marks row. */
        const val MARKS_MAX: Int = 30
    }
}
