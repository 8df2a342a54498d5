package app.friday.feature.goals

/**
 * Summary counts shown in the goals header.
 */
data class GoalsHeader(
    val onTrack: Int,
    val active: Int,
    val decide: Int,
    val behind: String?,
    /** The total count; defaults to [active]. */
    val total: Int = active,
)
