package app.friday.domain.talk

import java.time.LocalDate

/** A staged road card for one check-in note moment. */
data class NoteCard(
    val step: NoteStep,
    val kind: NoteKind,
    val text: String,
    val label: String,
    val noteId: String? = null,
    val day: LocalDate? = null,
    val version: Int = 1,
)
