package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A note as data: a `step`, its `kind`, an optional `note_id` and `day`, the
 * `text`, a source `label` and a `version`. There is no `care_seen` field here.
 */
@Serializable
data class NoteDataDto(
    val step: String,
    val kind: String = "said",
    @SerialName("note_id") val noteId: String? = null,
    val day: String? = null,
    val text: String,
    val label: String,
    val version: Int = 1,
)
