package app.friday.core.character

import app.friday.core.config.Entrance
import app.friday.core.config.GazeId
import app.friday.core.config.SpringSpec
import app.friday.core.config.TapSpec

/**
 * The one spec per mood: every detail of it in one place.
 */
class MoodSpec internal constructor(
    val face: FaceParams,
    val tag: String,
    /** Phrases said on tap. */
    val tapLines: List<String>,
    /** Where the pupil looks by default. */
    val gaze: GazeId,

    val spring: SpringSpec,
    val dragMax: Float,
    /** Whether the sleep Zzz shows. */
    val zzz: Boolean,

    /** Optional entrance; null for none. */
    val entrance: Entrance?,
    val tap: TapSpec,
)
