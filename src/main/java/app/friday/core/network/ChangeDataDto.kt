/*
 * Wraps a list of change rows; rows has no default, so kotlinx.serialization rejects input that
 * omits it.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ChangeDataDto(
    val rows: List<ChangeRowDto>,
)
