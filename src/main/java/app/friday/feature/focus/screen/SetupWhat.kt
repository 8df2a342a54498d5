package app.friday.feature.focus.screen

/**
 * What the session is about — the thing that fills "for …".
 */
sealed interface SetupWhat {
  /** A real open task. */
  data class Todo(val todo: FocusTodo) : SetupWhat

  /** Something typed in by hand. */
  data class Typed(val text: String) : SetupWhat {
    /**
     * Prints only the length, so logs and data-class dumps never carry the typed text.
     */
    override fun toString() = "Typed(${text.length} chars)"
  }

  /** No subject. */
  data object Blank : SetupWhat
}
