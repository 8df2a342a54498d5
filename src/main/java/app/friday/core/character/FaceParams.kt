package app.friday.core.character

import app.friday.core.config.Face
import app.friday.core.config.Mouth

/** Every number that decides anything about the face. */
data class FaceParams(
    val rise: Float,
    val tiltDeg: Float,
    val scaleY: Float,
    val lidTop: Float,
    val lidAngle: Float,
    val lidBottom: Float,
    val eyeScale: Float,
    val mouthWidth: Float,
    val mouthHeight: Float,
    val mouthRadii: MouthRadii,
    val mouthBorder: Float,
    val mouthFill: Float,
    val mouthStrokeTop: Float,
    val mouthStrokeBottom: Float,
    val cheeks: Float,
) {
    /** A copy with only the lids changed. */
    fun withLids(top: Float, angle: Float, bottom: Float): FaceParams =
        copy(lidTop = top, lidAngle = angle, lidBottom = bottom)

    companion object {
        /** Border width of an outlined mouth. */
        const val MOUTH_BORDER_DP = 3f

        // Any stroke value other than these two gives neither stroke, and both stroke weights are
        // 0.
        private const val STROKE_TOP = "top"
        private const val STROKE_BOTTOM = "bottom"

        // Booleans become 0 or 1 here, so blend can fade them through in-between values.
        fun from(face: Face): FaceParams {
            val mouth: Mouth = face.mouth
            // An outlined mouth gets a border, and its radius is laid out against the mouth
            // plus the border on each side.
            val border = if (mouth.fill) 0f else MOUTH_BORDER_DP
            // The border counts on both sides. An outlined 40 × 20 mouth is laid out as 46 × 26,
            // while a filled one stays 40 × 20.
            val drawnW = mouth.w.toFloat() + 2f * border
            val drawnH = mouth.h.toFloat() + 2f * border
            return FaceParams(
                rise = face.rise.toFloat(),
                tiltDeg = face.tilt.toFloat(),
                scaleY = face.scaleY.toFloat(),
                lidTop = face.lidTop.toFloat(),
                lidAngle = face.lidAngle.toFloat(),
                lidBottom = face.lidBottom.toFloat(),
                eyeScale = face.eyeScale.toFloat(),
                mouthWidth = mouth.w.toFloat(),
                mouthHeight = mouth.h.toFloat(),
                mouthRadii = CssRadius.parse(mouth.radius, drawnW, drawnH),
                mouthBorder = border,
                mouthFill = if (mouth.fill) 1f else 0f,
                mouthStrokeTop = if (mouth.stroke == STROKE_TOP) 1f else 0f,
                mouthStrokeBottom = if (mouth.stroke == STROKE_BOTTOM) 1f else 0f,
                cheeks = if (face.cheeks) 1f else 0f,
            )
        }
    }
}
