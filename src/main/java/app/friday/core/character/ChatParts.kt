package app.friday.core.character

/**
 * The cat face parts shown for a [FacePose] over a mood.
 */
data class ChatParts(
    val ears: CatFaceId,
    val eyes: CatFaceId?,
    val extras: CatFaceId?,
    val mouth: CatFaceId,
    // Whole-face offset.
    val dx: Float = 0f,
    val dy: Float = 0f,
    // Whether the face yawns.
    val yawn: Boolean = false,
) {
    companion object {
        fun of(id: CatFaceId, pose: FacePose): ChatParts {
            val m = id
            // Soft and Think ignore the mood id, and adding a FacePose value breaks this
            // exhaustive when.
            return when (pose) {
                // Happy eyes over sad ears and mouth, no extras.
                FacePose.Soft -> ChatParts(CatFaceId.Sad, CatFaceId.Happy, null, CatFaceId.Sad)
                // Focused ears and mouth with the eyes hidden, offset up and to the side.
                FacePose.Think -> ChatParts(CatFaceId.Focused, null, null, CatFaceId.Focused, dx = 2f, dy = -5f)
                // Happy and focused hide the eyes and drop the face; other moods keep their own parts.
                FacePose.Down -> when (m) {
                    // Here the mood's own parts fill both the ears and the extras slots, and the
                    // mouth too.
                    CatFaceId.Happy, CatFaceId.Focused ->
                        ChatParts(m, null, m, m, dy = 5f)
                    else -> ChatParts(m, m, m, m)
                }
                // Sleepy eyes over the mood's ears and mouth, no extras.
                FacePose.Yawn -> ChatParts(m, CatFaceId.Sleepy, null, m, yawn = true)
                // These poses show the mood's own parts with no offset.
                FacePose.Room, FacePose.Proud -> ChatParts(m, m, m, m)
            }
        }
    }
}
