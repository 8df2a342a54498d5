package app.friday.core.character

/**
 * The eye-closure shape inside one blink, as a closed 0→1→0 ramp over normalized
 * time [t]. The curve rises and falls symmetrically on the shared [MotionController]
 * in-out ease.
 *
 * Pure arithmetic — unit-test the ramp without a renderer.
 */
public object BlinkCurve {
    private const val HALF = 0.5f

    /**
     * Closure at [t]: `0` eyes fully open, `1` fully closed at the blink peak (`t = 0.5`).
     * The ramp is clamped into [0, 1] before easing.
     */
    public fun valueAt(t: Float): Float {
        // Folds time into a triangle, so t=0.25 and t=0.75 both give 0.5. Outside [0, 1] the fold
        // goes negative, which the clamp catches.
        val leftNorm = if (t <= HALF) t / HALF else (1f - t) / HALF
        return MotionController.inOut.transform(leftNorm.coerceIn(0f, 1f))
    }
}
