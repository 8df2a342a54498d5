package app.friday.core.data.notebook

import java.time.Instant

/**
 * One note. [source] says which pile the note belongs to.
 */
public data class Note(
    val id: String,
    val source: NoteSource,
    val text: String,
    val why: String? = null,
    val forgotten: Boolean = false,
    val fresh: Boolean = false,
    val version: Int = 1,
    val createdAt: Instant? = null,
)
