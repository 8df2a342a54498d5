package app.friday.core.config

enum class NeutralsMode(val id: String) {
    Theme("theme"),
    Night("night"),
    /**
     * Kotlin requires this semicolon to end the entries before the companion object.
     */
    ;

    companion object {
        /** Looks up a mode by its [id]; `null` if none matches. */
        fun fromId(id: String): NeutralsMode? = entries.firstOrNull { it.id == id }
    }
}
