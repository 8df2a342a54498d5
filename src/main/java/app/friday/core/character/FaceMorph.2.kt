package app.friday.core.character

import androidx.compose.animation.core.Easing

/** Floats lerp, not snap, so a reaction can change the whole face's shape over time. */
private fun lerp(from: Float, to: Float, t: Float) = from + (to - from) * t

/** How far through one section of the transition we are, from 0 to 1, eased. */
private fun part(ms: Float, duration: Float, easing: Easing) =
    easing.transform((ms / duration).coerceIn(0f, 1f))

/**
 * The face after [ms] of a reaction, with the mouth shape moving over [mouthMs].
 *
 * Each part moves over its own duration and easing, so the parts go out of step from one
 * another and the face does not pass through a rigid shape.
 */
fun blend(from: FaceParams, to: FaceParams, ms: Float, mouthMs: Float = 400f): FaceParams {
    // 950 ms is the rise duration, the longest fixed one, so past it every part but possibly the
    // mouth shape has already reached the target.
    if (ms >= 950f || from == to) return to
    val rise = part(ms, 950f, MorphTimings.riseEasing)
    val lean = part(ms, 800f, MorphTimings.leanEasing)
    val eyes = part(ms, 320f, MorphTimings.gazeEasing)
    val lids = part(ms, 450f, MorphTimings.lidEasing)
    // Only the mouth shape takes a caller-chosen duration. At ms = 200 with the default 400, it is
    // half-way before easing.
    val shape = part(ms, mouthMs, MorphTimings.cssEase)
    // Fill and both strokes share this 300 ms timing, so a filled mouth and a stroked one
    // cross-fade together.
    val fill = part(ms, 300f, MorphTimings.cssEase)
    val cheeks = part(ms, 500f, MorphTimings.cssEase)
    return FaceParams(
        rise = lerp(from.rise, to.rise, rise),
        tiltDeg = lerp(from.tiltDeg, to.tiltDeg, lean),
        scaleY = lerp(from.scaleY, to.scaleY, lean),
        lidTop = lerp(from.lidTop, to.lidTop, lids),
        lidAngle = lerp(from.lidAngle, to.lidAngle, lids),
        lidBottom = lerp(from.lidBottom, to.lidBottom, lids),
        eyeScale = lerp(from.eyeScale, to.eyeScale, eyes),
        mouthWidth = lerp(from.mouthWidth, to.mouthWidth, shape),
        mouthHeight = lerp(from.mouthHeight, to.mouthHeight, shape),
        mouthRadii = MouthRadii(
            lerp(from.mouthRadii.topLeft, to.mouthRadii.topLeft, shape),
            lerp(from.mouthRadii.topRight, to.mouthRadii.topRight, shape),
            lerp(from.mouthRadii.bottomRight, to.mouthRadii.bottomRight, shape),
            lerp(from.mouthRadii.bottomLeft, to.mouthRadii.bottomLeft, shape),
        ),
        // The border is not blended; it takes the target's value at once.
        mouthBorder = to.mouthBorder,
        mouthFill = lerp(from.mouthFill, to.mouthFill, fill),
        mouthStrokeTop = lerp(from.mouthStrokeTop, to.mouthStrokeTop, fill),
        mouthStrokeBottom = lerp(from.mouthStrokeBottom, to.mouthStrokeBottom, fill),
        cheeks = lerp(from.cheeks, to.cheeks, cheeks),
    )
}
