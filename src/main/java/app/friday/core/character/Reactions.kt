package app.friday.core.character

import app.friday.core.config.ReactionId

/**
 * The reactions as data: each reaction is an overlay over a base face ([apply]) plus a hold
 * time ([defaultHoldMs]). An unknown reaction id has no overlay.
 */
object Reactions {

    private const val RELIEF_LID_ANGLE = -10f
    private const val CHEW_W = 14f
    private const val JOY_LID_BOTTOM = 58f
    private const val LID_BOTTOM_LOW = 20f

    val joy = ReactionId("joy")
    val relief = ReactionId("relief")
    val skeptic = ReactionId("skeptic")
    val shut = ReactionId("shut")
    val gulp = ReactionId("gulp")
    val chew = ReactionId("chew")

    /** Every id that [apply] resolves. */
    val known = listOf(joy, relief, skeptic, shut, gulp, chew)

    /** The hold for reactions that don't have their own. */
    const val DEFAULT_HOLD_MS = 1100L

    /** The mouth's timing in milliseconds; shorter for [gulp]. */
    fun mouthMs(id: ReactionId): Float = if (id == gulp) 120f else 400f

    /** How long a reaction holds: longer for [shut], short for [chew], otherwise [DEFAULT_HOLD_MS]. */
    fun defaultHoldMs(id: ReactionId): Long = when {
        // Shut holds twice the default, 2200 against 1100; chew holds only 260 ms.
        id == shut -> 2200L
        id == chew -> 260L
        else -> DEFAULT_HOLD_MS
    }

    /**
     * Returns null for any id outside known, so known and these branches must list the same ids.
     */
    fun apply(id: ReactionId, base: FaceParams): FaceParams? = when (id) {
        joy -> base.withLids(top = 0f, angle = 0f, bottom = JOY_LID_BOTTOM).copy(
            mouthWidth = 18f, mouthHeight = 8f, mouthRadii = MouthRadii(0f, 0f, 12f, 12f),
            mouthBorder = 3f, mouthFill = 0f, mouthStrokeTop = 0f, mouthStrokeBottom = 1f, cheeks = 1f,
        )
        // The top lid follows the angle: -10 + 28 gives 18.
        relief -> base.withLids(top = RELIEF_LID_ANGLE + 28f, angle = RELIEF_LID_ANGLE, bottom = 0f)
        skeptic -> base.withLids(top = 34f, angle = 0f, bottom = LID_BOTTOM_LOW)
        shut -> base.withLids(top = 100f, angle = 0f, bottom = LID_BOTTOM_LOW)
        gulp -> base.copy(
            mouthWidth = 20f, mouthHeight = 18f, mouthRadii = MouthRadii.uniform(9f),
            mouthBorder = 0f, mouthFill = 1f, mouthStrokeTop = 0f, mouthStrokeBottom = 0f,
        )
        chew -> base.copy(
            mouthWidth = CHEW_W, mouthHeight = 5f, mouthRadii = MouthRadii.uniform(4f),
            mouthBorder = 0f, mouthFill = 1f, mouthStrokeTop = 0f, mouthStrokeBottom = 0f,
        )
        else -> null
    }
}
