package app.friday.core.launcher

/**
 * What a HOME intent means: [Animated] when the home surface was already resumed, [Instant]
 * otherwise.
 */
enum class HomeReset {
    /**
     * Picked by classifyHomeIntent when wasResumed is true.
     */
    Animated,
    Instant,
}
