package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Patch body for a note: an optional new [text], an optional [wrong] mark,
 * a [restore] flag and a [careSeen] flag.
 */
@Serializable
data class NotePatchDto(
    val version: Int,
    val text: String? = null,
    val wrong: String? = null,
    val restore: Boolean = false,
    @SerialName("care_seen") val careSeen: Boolean = false,
)
