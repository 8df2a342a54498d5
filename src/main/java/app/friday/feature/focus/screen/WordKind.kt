package app.friday.feature.focus.screen

/**
 * What a word on the line means — and whether you can touch it.
 */
enum class WordKind {
  /** The sentence scaffold — inert. */
  Plain,

  /** A re-skin: work / break. */
  Verb,

  /** The plural, or the typed subject. */
  What,

  /** The subject, offered as a gap to open. */
  Blank,

  /** The length clause — "for 1 minutes" / "till 5pm". */
  Length,

  /** Where the answer lands — the search field. */
  Input,
  /**
   * Kotlin requires this semicolon to end the constants before members. Verb and Length are the
   * only kinds both tappable and unbreakable.
   */
  ;

  /** The scaffold and the input field cannot be tapped. */
  val tappable: Boolean get() = this != Plain && this != Input

  /** Never broken across lines. */
  val unbreakable: Boolean get() = this == Verb || this == Length
}
