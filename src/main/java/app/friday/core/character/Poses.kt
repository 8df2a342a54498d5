package app.friday.core.character

/**
 * The face poses as data: [apply] lays a pose over a base face, [small] adjusts a face for
 * small display, and [gaze] gives the gaze that goes with a pose.
 */
object Poses {

    /** Vertical gaze offsets for looking down and for thinking. */
    private const val DOWN_EYES_Y = 4f
    private const val THINK_EYES_Y = -6f

    /** Eye scale factor for a small face. */
    private const val SMALL_EYES = 1.12f

    /** Mouth outline width for a small, outlined face. */
    private const val SMALL_LINE = 4.5f

    /**
     * Only Think, Soft and Yawn change the face; Room, Proud and Down return the base unchanged,
     * and Down differs only through gaze.
     */
    fun apply(pose: FacePose, base: FaceParams): FaceParams = when (pose) {
        FacePose.Think ->
            softMouth(base.withLids(top = 8F, angle = 0F, bottom = 0F), width = 7F)
        FacePose.Soft ->
            softMouth(base.withLids(top = 24F, angle = -12F, bottom = 26F), width = 9F, cheeks = 1F)
        // Yawn nearly closes the top lids and opens a mouth taller than wide; radius 5.5 is half
        // the width of 11, so the mouth is fully rounded.
        FacePose.Yawn ->
            base.withLids(top = 84F, angle = 0F, bottom = 0F).copy(
                mouthWidth = 11F, mouthHeight = 13F,
                mouthRadii = MouthRadii.uniform(5.5f),
                mouthBorder = 0f, mouthFill = 1f, mouthStrokeTop = 0f, mouthStrokeBottom = 0f,
            )
        FacePose.Room, FacePose.Proud, FacePose.Down -> base
    }

    /** A small, soft, unoutlined mouth of the given width; frown and smile are cleared. */
    private fun softMouth(base: FaceParams, width: Float, cheeks: Float = 0F): FaceParams =
        base.copy(
            mouthWidth = width, mouthHeight = 3f, mouthRadii = MouthRadii.uniform(3f),
            mouthBorder = 0f, mouthFill = 1f, mouthStrokeTop = 0f, mouthStrokeBottom = 0f, cheeks = cheeks,
        )

    /** Enlarges the eyes; an outlined mouth also shrinks and takes a thinner outline. */
    fun small(face: FaceParams): FaceParams = face.copy(
        eyeScale = face.eyeScale * SMALL_EYES,
        mouthWidth = if (face.mouthBorder > 0f) (face.mouthWidth - 9f).coerceAtLeast(0f) else face.mouthWidth,
        mouthHeight = if (face.mouthBorder > 0f) (face.mouthHeight - 9f).coerceAtLeast(0f) else face.mouthHeight,
        mouthBorder = if (face.mouthBorder > 0f) SMALL_LINE else face.mouthBorder,
    )

    /** The gaze for a pose: the cat always looks straight ahead; thinking looks up, down looks down. */
    fun gaze(pose: FacePose, look: CharacterLook, lookDown: Boolean = false): GazeTarget.At = when {
        // The cat check comes first, so the cat keeps a centred gaze even when thinking or asked
        // to look down.
        look == CatLook -> GazeTarget.At(0F, 0F)
        pose == FacePose.Think -> GazeTarget.At(0F, THINK_EYES_Y)
        // Think is matched before this, so thinking still looks up when lookDown is set.
        pose == FacePose.Down || lookDown -> GazeTarget.At(0F, DOWN_EYES_Y)
        else -> GazeTarget.At(0F, 0F)
    }
}
