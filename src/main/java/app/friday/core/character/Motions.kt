/*
 * Maps motion ids to durations and keyframed poses. Each of the three built-in ids (boop, shake,
 * jump) has a private KeyframeMotion that pairs a cubic-bezier easing with keyframes that begin
 * and end at HopPose.rest. poseAt picks the motion by id and hands the progress to its poseAt,
 * while defaultMs gives the matching duration.
 */
package app.friday.core.character

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing

import app.friday.core.config.MotionId

/** Built-in motion ids and their keyframed definitions. */
public object Motions {
    public val boop: MotionId = MotionId("boop")
    public val shake: MotionId = MotionId("shake")
    public val jump: MotionId = MotionId("jump")

    /**
     * These are the same three ids matched in defaultMs and poseAt, so a new id needs a branch in
     * both, or it gets 500 ms and a null pose.
     */
    public val known: List<MotionId> = listOf(boop, shake, jump)

    /** Default duration in ms per built-in; unknown ids get the boop duration. */
    public fun defaultMs(id: MotionId): Long = when (id) {
        // For an unknown id, the else branch falls back to 500 ms, the same value as boop.
        boop -> 500; shake -> 450; jump -> 900; else -> 500
    }

    /** Composite pose for a built-in at eased progress, or null for an unknown id. */
    public fun poseAt(id: MotionId, progress: Float): HopPose? = when (id) {
        boop -> boopMotion.poseAt(progress)
        shake -> shakeMotion.poseAt(progress)
        jump -> jumpMotion.poseAt(progress)
        else -> null
    }

    /**
     * The first control point has y 1.4, so this easing curve can overshoot past 1 before it
     * settles.
     */
    private val boopMotion = KeyframeMotion(
        easing = CubicBezierEasing(0.3f, 1.4f, 0.5f, 1.0f),
        frames = listOf(
            Keyframe(0.0f, HopPose.rest),
            Keyframe(0.3f, HopPose(sx = 1.1f, sy = 0.86f)),
            Keyframe(0.6f, HopPose(sx = 0.96f, sy = 1.06f)),
            Keyframe(1.0f, HopPose.rest),
        ),
    )

    /**
     * The rotations alternate -4, 4, -3, 2, so the wobble shrinks toward rest.
     */
    private val shakeMotion = KeyframeMotion(
        easing = CubicBezierEasing(0.42f, 0.0f, 0.58f, 1.0f),
        frames = listOf(
            Keyframe(0.0f, HopPose.rest),
            Keyframe(0.2f, HopPose(rotation = -4f, tx = -2f)),
            Keyframe(0.4f, HopPose(rotation = 4f, tx = 2f)),
            Keyframe(0.6f, HopPose(rotation = -3f)),
            Keyframe(0.8f, HopPose(rotation = 2f)),
            Keyframe(1.0f, HopPose.rest),
        ),
    )

    /**
     * The pose rises to ty -22 at 0.25, squashes at 0.5, then makes a smaller -7 rebound at 0.7.
     */
    private val jumpMotion = KeyframeMotion(
        easing = CubicBezierEasing(0.3f, 0.9f, 0.4f, 1.0f),
        frames = listOf(
            Keyframe(0.0f, HopPose.rest),
            Keyframe(0.25f, HopPose(ty = -22f, sx = 0.96f, sy = 1.05f)),
            Keyframe(0.5f, HopPose(sx = 1.08f, sy = 0.9f)),
            Keyframe(0.7f, HopPose(ty = -7f)),
            Keyframe(1.0f, HopPose.rest),
        ),
    )
}
