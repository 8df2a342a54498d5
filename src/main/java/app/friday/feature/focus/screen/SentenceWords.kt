package app.friday.feature.focus.screen

/** The words around the choices, one place to ask for each. */
data class SentenceWords(
    val lets: String = "Let’s",
    val focus: String = "focus",
    val go: String = "",
    val deep: String = "deep",
    val on: String = "",
    val forWord: String = "for",
    val till: String = "till",
    val what: String = "what?",
    val min: String = "min",
    /** Ends the sentence. */
    val stop: String = ".",
)
