package app.friday.core.config

// A time of day, given either by name or literally as HH:mm.
sealed interface TimeOfDay {
  data class Named(val name: String) : TimeOfDay
  /**
   * The HH:mm text is kept as given; nothing here checks its format.
   */
  data class Literal(val hhmm: String) : TimeOfDay
}
