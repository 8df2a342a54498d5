package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Every field is optional and defaults to null, so a missing key decodes
// cleanly and null values are only written when defaults are encoded.
@Serializable
data class BriefingDto(
    val text: String? = null,
    @SerialName("generated_at") val generatedAt: String? = null,
    val actions: List<ActionDto>? = null,
    val kind: String? = null,
    val ref: BriefingRefDto? = null,
)
