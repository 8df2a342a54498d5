package app.friday.core.character

import androidx.compose.animation.core.Easing

/**
 * The pose a keyframe sequence holds at a given progress.
 *
 * [progress] is the `0..1` of the whole sequence; outside the open range it rests at
 * [HopPose.rest]. Within the segment that holds it, the local fraction is eased and the
 * poses are interpolated.
 */
internal class KeyframeMotion(
    /** Applied to the local fraction within each segment. */
    private val easing: Easing,
    private val frames: List<Keyframe>,
) {

    fun poseAt(progress: Float): HopPose {
        // Both ends snap to Rest, whatever poses the first and last frames hold.
        if (progress <= 0f || progress >= 1f) return HopPose.rest

        // The segment that holds the progress.
        val index = frames.indexOfFirst { it.at >= progress }.coerceAtLeast(1)
        val from = frames[index - 1]
        val to = frames[index]
        val local = easing.transform((progress - from.at) / (to.at - from.at))

        return HopPose(
            tx = lerp(from.pose.tx, to.pose.tx, local),
            ty = lerp(from.pose.ty, to.pose.ty, local),
            rotation = lerp(from.pose.rotation, to.pose.rotation, local),
            sx = lerp(from.pose.sx, to.pose.sx, local),
            sy = lerp(from.pose.sy, to.pose.sy, local),
        )
    }

    private fun lerp(a: Float, b: Float, t: Float) = a + (b - a) * t
}
