package app.friday.feature.hub

/** What tapping the hero body does. */
sealed interface HeroTap {
    /** The chat dock. */
    data object Chat : HeroTap

    /** The check-in that is waiting. */
    data object Checkin : HeroTap

    /**
     * One task, named by its id.
     */
    data class Task(val taskId: String) : HeroTap

    /** The task list. */
    data object Tasks : HeroTap
}
