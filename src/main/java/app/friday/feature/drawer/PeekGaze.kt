package app.friday.feature.drawer

/** Gaze offsets for each drawer mode while peeked. */
internal object PeekGaze {
    /**
     * TYPE and AZ mirror each other in X and share Y.
     */
    const val TYPE_X = -8.0f
    const val TYPE_Y = 6.0f
    const val AZ_X = 8.0f
    const val AZ_Y = 6.0f
    const val LIST_X = 0.0f
    const val LIST_Y = 7.0f
}
