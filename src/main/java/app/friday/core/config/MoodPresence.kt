/*
 * Holds one mood's presentation settings as an immutable record that kotlinx.serialization can
 * read and write.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from decoded input, which then takes those defaults.
 */
@Serializable
data class MoodPresence(
    val tag: String,
    val lead: String? = null,
    val leadPlain: String? = null,
    val tapLines: List<String>,
    val neutrals: String = "theme",
    val gaze: GazeId,
    val motion: MoodMotion,
    val selectable: Boolean = true,
)
