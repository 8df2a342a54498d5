package app.friday.feature.home

/** The claim inbox — a plain mutated holder, not observable state. */
class SwipeClaim {
    /** True while a gesture has been claimed. */
    var claimed = false

    /** Whether a gesture is currently blocked; never blocked by default. */
    var blocked: () -> Boolean = { false }
}
