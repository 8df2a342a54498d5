package app.friday.core.config

import kotlin.jvm.JvmInline
import kotlinx.serialization.Serializable

/** The id of a declared gaze layer. */
@JvmInline
@Serializable
value class GazeId(val value: String)
