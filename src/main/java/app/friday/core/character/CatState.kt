package app.friday.core.character

import kotlinx.coroutines.CoroutineScope

/**
 * The cat's own state, derived from the face rather than stored beside it: the two could never
 * disagree, which is the point of deriving.
 */
class CatState(
    scope: CoroutineScope,
    private val face: FaceController,
    private val clinging: () -> Boolean,
) : LookState {
    /** The cat's current face — worried while clinging, else what the mood and reaction say
     *  ([CatFaceId]). */
    val faceId: CatFaceId
        get() = if (clinging()) CatFaceId.Worried
        else CatFaceId.of(face.mood, face.reaction)

    /** The cat's arrivals, given the live face. */
    val arrivals = CatController(scope, face) { faceId }

    /** The cat's resting manners. */
    val perch = CatPerch(scope, face)
}
