/*
 * Serializable notes response grouping NoteOutDto items into three lists, plus a boolean full.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class NotesResponseDto(
    val said:   List<NoteOutDto>,
    val noticed: List<NoteOutDto>,
    val forgotten: List<NoteOutDto>,
    val full:   Boolean,
)
