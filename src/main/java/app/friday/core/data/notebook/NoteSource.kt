package app.friday.core.data.notebook

/**
 * The two piles a note can live in.
 */
public enum class NoteSource { Said, Noticed }
