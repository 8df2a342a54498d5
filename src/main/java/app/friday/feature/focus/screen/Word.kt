package app.friday.feature.focus.screen

/** One word as the line draws it: what to show, and what a tap on it means. */
data class Word(val text: String, val kind: WordKind) {
  /**
   * Prints length and kind only; the word's text never reaches logs.
   */
  override fun toString() = "Word(${text.length} chars, $kind)"
}
