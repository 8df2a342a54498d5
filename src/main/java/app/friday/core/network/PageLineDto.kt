/*
 * Serializable line of a page, pairing a field with its label and text.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class PageLineDto(
    val field: String,
    val label: String,
    val text: String,
)
