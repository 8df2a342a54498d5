/*
 * Holds a skip payload decoded by kotlinx.serialization, with snake_case JSON keys mapped to
 * properties through SerialName.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only skips_left, left_label and reasons have no defaults, so decoding fails when any of them is
 * missing.
 */
@Serializable
data class SkipDataDto(
    val title: String = "Skip today",
    @SerialName("skips_left") val skipsLeft: Int,
    @SerialName("left_label") val leftLabel: String,
    val reasons: List<SkipReasonDto>,
    val step: String = "open",
    val chosen: String? = null,
    val counted: Boolean? = null,
    @SerialName("minimum_offered") val minimumOffered: Boolean = false,
    @SerialName("overrule_offered") val overruleOffered: Boolean = false,
)
