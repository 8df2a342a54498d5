package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A note as the notebook endpoints return it. kind is "said" or "noticed"; state "forgotten"
 * marks a forgotten note; why holds the user's "that's wrong" words; seen applies to noticed notes.
 */
@Serializable
data class NoteOutDto(
    val id: String,
    val kind: String = "said",
    val text: String,
    val why: String? = null,
    val state: String? = null,
    val seen: Boolean = false,
    val version: Int,
    @SerialName("created_at") val createdAt: String? = null,
)
