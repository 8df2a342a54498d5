package app.friday.core.character

/**
 * The pet's shapes, all in the 108×132 artboard's own units.
 */
internal object Geometry {
    const val WIDTH = 108f
    const val HEIGHT = 132f

    // Eye rounded-rect.
    const val EYE_HEIGHT = 32f
    const val EYE_WIDTH = 24f
    const val EYE_RADIUS = 12f
    /**
     * 0.56 of HEIGHT; the other radii are 0.44 of HEIGHT, 0.44 of WIDTH and half of WIDTH.
     */
    const val TOP_RADIUS_Y = 73.92f
    const val BOTTOM_RADIUS_X = 47.52f
    const val BOTTOM_RADIUS_Y = 58.079998f
    const val TOP_RADIUS_X = 54f

    // Side-by-side eyes.
    const val EYE_INSET = 1f
    /**
     * Left eye spans 19..43 and the right 65..89, so EYES_WIDTH 70 ends at 89.
     */
    const val EYES_LEFT = 19f
    const val RIGHT_EYE_LEFT = 65f
    const val EYES_TOP = 30f
    const val EYES_WIDTH = 70f
    /**
     * WIDTH / 2; the Y is EYES_TOP plus half of EYE_HEIGHT, 30 + 16.
     */
    const val EYES_CENTER_X = 54f
    const val EYES_CENTER_Y = 46f

    // Cheeks.
    const val CHEEK_TOP = 70f
    const val CHEEK_HEIGHT = 9f
    const val CHEEK_INSET = 12f
    const val CHEEK_WIDTH = 16f

    // Little white glint in each eye.
    const val GLINT_CENTER_X = 16f
    const val GLINT_CENTER_Y = 9f
    const val GLINT_RADIUS = 3f
    const val GLINT_ALPHA = 0.92f

    /** Where the glint sits once centred in its eye. */
    const val GLINT_CENTRED_X = 12f

    // Highlight.
    const val HIGHLIGHT_CX = 30f
    /**
     * The centre equals the radii, so the ellipse's left and top edges sit at 0.
     */
    const val HIGHLIGHT_CY = 13f
    const val HIGHLIGHT_RX = 30f
    const val HIGHLIGHT_RY = 13f
    const val HIGHLIGHT_ALPHA = 0.5f

    // Eyelids.
    const val TOP_LID_WIDTH = 48f
    /**
     * Twice EYE_WIDTH, shifted by half an eye so its centre is 12, the eye's middle.
     */
    const val TOP_LID_LEFT = -12f

    // Bottom lid.
    const val BOTTOM_LID_WIDTH = 38.4f
    /**
     * 1.6 × EYE_WIDTH; -7.2 + 19.2 puts its centre at 12 as well.
     */
    const val BOTTOM_LID_LEFT = -7.2000003f

    // Mouth.
    const val MOUTH_GAZE_X = 0.6f
    const val MOUTH_GAZE_Y = 0.5f
    const val MOUTH_TOP = 76f

    /** The open mouth's centre. */
    const val MOUTH_OPEN_CENTER_X = 54f
    const val MOUTH_OPEN_CENTER_Y = 85f

    // Cheek blush.
    const val CHEEK_RED = 1f
    const val CHEEK_GREEN = 0.36078432f
    const val CHEEK_BLUE = 0.43137255f
    const val CHEEK_ALPHA = 0.38f
    const val CHEEK_BLUR = 1.5f

    // Floor shade.
    const val SHADE_CX = 66.96f
    /**
     * 0.62 of WIDTH and 1.2 of HEIGHT, so the shade centre lies below the artboard.
     */
    const val SHADE_CY = 158.40001f
    const val SHADE_RX = 90f
    const val SHADE_RY = 46f
    const val SHADE_ALPHA = 0.2f

    // Top-right thought hint.
    const val HINT_RIGHT = 128f
    const val HINT_TOP = -34f
    const val HINT_PAD_X = 10f
    const val HINT_PAD_Y = 5f
    const val HINT_SHIFT = 4f

    // Sleep Zzz.
    const val ZZZ_TOP = -8f
    const val ZZZ_LEFT = -6f
    const val ZZZ_PEAK = 0.3f
    const val ZZZ_PEAK_ALPHA = 0.9f
    const val ZZZ_DRIFT_X = -14f
    const val ZZZ_DRIFT_FROM_Y = 10f
    const val ZZZ_DRIFT_TO_Y = -26f
    /** The delay of the second `z` relative to the first. */
    const val ZZZ_SECOND_DELAY_MS = 1200f

    // Breathe scale amplitudes.
    const val BREATHE_X = 0.012f

    const val BREATHE_Y = 0.024f

    /** Blink: the eyes' vertical scale at its trough. */
    const val BLINK_SCALE = 0.08f
}
