package app.friday.core.character

import kotlin.math.atan2
import kotlin.math.min

/**
 * Standalone drag physics. These are free functions that never read drag
 * state internally, so each caller picks explicitly which formula and which
 * constants it uses.
 */
internal object DragMath {
    /**
     * The tanh "rubber-band" curve: near-linear for small displacements, then
     * asymptotically approaching ±[max]. Never spikes on fast drags.
     */
    fun rubber(distance: Float, max: Float): Float = max * kotlin.math.tanh(distance / max)

    /** Softer left/right cap, so the blob stays roughly centred. */
    fun offsetX(dx: Float, max: Float): Float = rubber(dx, max)

    /** Asymmetric downward cap (the blob can be pulled further down than up). */
    private const val DOWN_STRETCH = 1.6f
    /**
     * Only positive dy gets the longer cap. With max 40, a downward drag approaches 64 while an
     * upward one approaches 40.
     */
    fun offsetY(dy: Float, max: Float): Float =
        rubber(dy, if (dy > 0f) max * DOWN_STRETCH else max)

    /**
     * Whether the drag counts as a downward pull: gated by twice [slop] and
     * the near-horizontal guard (`dy > |dx|`).
     */
    fun isPulling(dx: Float, dy: Float, slop: Float, angry: Boolean, quiet: Boolean): Boolean =
        !angry && !quiet && dy > 2f * slop && dy > kotlin.math.abs(dx)

    /**
     * Whether the pull is predominantly downward (`dy > |dx|`) and past
     * [quietPull], the caller-chosen threshold.
     */
    fun isArmed(dx: Float, dy: Float, quietPull: Float, angry: Boolean, quiet: Boolean): Boolean =
        !angry && !quiet && dy > quietPull && dy > kotlin.math.abs(dx)

    /**
     * Maps the drag offset to a stretch-squash [Deform]. A predominantly
     * vertical drag downward squashes flat; any other direction stretches along
     * it and tapers across; the magnitude drives how far. At or below 0.3 it is
     * [Deform.None].
     */
    fun deform(x: Float, y: Float): Deform {
        val magnitude = kotlin.math.hypot(x, y)
        // This includes a zero offset, so tiny jitters draw unwarped instead of applying a
        // near-identity warp.
        if (magnitude <= MIN_DEFORM_DP) return Deform.None
        // Strict comparison, so an exact 45° downward diagonal takes the stretch branch, not the
        // squash.
        return if (y > 0f && y > kotlin.math.abs(x)) {
            // Down-only: top flattens, bottom widens — squash.
            val k = min(SQUASH_LIMIT, y / SQUASH_DIVISOR)
            Deform(0f, 1f + k, 1f - k)
        } else {
            // Up / horizontal / diagonal: stretch along the drag, taper across.
            val angle = Math.toDegrees(atan2(y, x).toDouble()).toFloat()
            // For example, magnitude 110 gives sx = 1.5 and sy = 0.75. The across-axis shrinks at
            // half the along-axis rate.
            Deform(angle, 1f + magnitude / STRETCH_DIVISOR_X, 1f - magnitude / STRETCH_DIVISOR_Y)
        }
    }

    /** Eye wobble in the opposite direction to the face's stretch, capped. */
    fun eyeWobble(lagX: Float, offsetX: Float): Float = ((lagX - offsetX) * WOB_X).coerceIn(-WOB_MAX, WOB_MAX)

    private const val MIN_DEFORM_DP = 0.3f
    private const val SQUASH_DIVISOR = 260f
    private const val SQUASH_LIMIT = 0.22f
    private const val STRETCH_DIVISOR_X = 220f
    private const val STRETCH_DIVISOR_Y = 440f
    private const val WOB_X = 0.3f
    private const val WOB_MAX = 7f
}
