/*
 * Holds a serializable reference whose five fields all default to null, so decoding succeeds when
 * any of them is absent.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class BriefingRefDto(
    val kind: String? = null,
    val id: String? = null,
    val text: String? = null,
    val occurrence: Int? = null,
    val done: Int? = null,
)
