package app.friday.feature.lock

/** Test tags for the painted lock layers. */
internal object PaintedLockTags {
    /**
     * Tests look up the layers by these exact strings, so a rename must change both sides.
     */
    const val FRONT = "lockCatFront"
    const val BACK = "lockCatBack"
    const val ICON = "lockIcon"
    const val WORDS = "lockWords"
    const val GROUND = "lockGround"
}
