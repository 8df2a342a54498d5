package app.friday.feature.focus.screen

/** Everything the setup card owns. At most one [sheet] is open. */
data class SetupLocal(
  val draft: SetupDraft,
  val sheet: SetupSheet? = null,
  /** The number field currently on screen. */
  val number: NumberField? = null,
  /** What is typed into the open sheet. */
  val query: String = "",
  /** Tap-and-hold progress. */
  val hold: Float = 0f,
  /** The previous minute count. */
  val lastMinutes: Int? = null,
)
