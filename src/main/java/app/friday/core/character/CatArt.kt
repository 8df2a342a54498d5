package app.friday.core.character

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

/**
 * The cat face art: one lazily built [CatFaceShapes] per [CatFaceId] (standing and seated),
 * plus a cache of chat faces keyed by face, pose and doodle flag.
 */
internal object CatArt {
    const val CHAT_HEIGHT: Float = 116f
    const val CHAT_ORIGIN_X: Float = 6f
    const val CHAT_ORIGIN_Y: Float = 4f

    internal const val ORIGIN: Float = 2f

    internal const val GAZE_X: Float = 0.9f
    internal const val GAZE_Y: Float = 0.7f

    private const val VIEW_H: Float = 142f
    private const val VIEW_W: Float = 116f

    /** Contain-fit of the [VIEW_W]×[VIEW_H] artwork into a 108×132 box, centred. */
    val SCALE: Float = min(108f / VIEW_W, 132f / VIEW_H)
    /**
     * SCALE = min(0.931, 0.930), so height binds. OFFSET_Y is 0 and OFFSET_X is about 0.08,
     * centring the width.
     */
    val OFFSET_X: Float = (108f - SCALE * VIEW_W) / 2f
    val OFFSET_Y: Float = (132f - SCALE * VIEW_H) / 2f

    /** Standing faces first, then seated ones, each in [CatFaceId] order. */
    private val faces: List<Lazy<CatFaceShapes>> = listOf(false, true).flatMap { seated ->
        CatFaceId.entries.map { id -> lazy(LazyThreadSafetyMode.PUBLICATION) { CatFaceBuilder(id, seated).build() } }
    }

    /**
     * Has no bound: one entry per distinct face, pose and doodle triple. Concurrent misses may
     * build twice, but the first stored value is returned.
     */
    private val chatFaces: ConcurrentHashMap<Triple<CatFaceId, FacePose, Boolean>, CatFaceShapes> = ConcurrentHashMap()

    /**
     * Must match the list layout, with seated entries shifted by entries.size. With seven faces,
     * seated Sad is 5 + 7 = 12.
     */
    fun face(id: CatFaceId, seated: Boolean = false): CatFaceShapes =
        faces[id.ordinal + if (seated) CatFaceId.entries.size else 0].value

    fun chatFace(id: CatFaceId, pose: FacePose, doodle: Boolean = false): CatFaceShapes =
        chatFaces.getOrPut(Triple(id, pose, doodle)) {
            // Chat faces are always built standing.
            CatFaceBuilder(id, false, ChatParts.of(id, pose), doodle).build()
        }
}
