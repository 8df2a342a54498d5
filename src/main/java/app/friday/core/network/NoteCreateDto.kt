package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for creating a note: `text` is the note text; `care_seen` is a
 * top-level bool, omitted from the output when left at its default.
 */
@Serializable
data class NoteCreateDto(
    val text: String,
    @SerialName("care_seen") val careSeen: Boolean = false,
)
