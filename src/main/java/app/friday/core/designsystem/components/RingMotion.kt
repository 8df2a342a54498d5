package app.friday.core.designsystem.components

/** How a ring's arc moves. */
enum class RingMotion {
    /**
     * Still is the only constant documented as giving no motion.
     */
    Plain,

    Spring,

    /** No motion. */
    Still,
}
