package app.friday.feature.focus.screen

import java.time.Instant

/**
 * The length of the focus session — the word that sets how long it runs.
 */
sealed interface SetupLength {
  /** A number of minutes. */
  data class Minutes(val minutes: Int) : SetupLength

  /** "Till 5pm". */
  data class Till(val end: Instant) : SetupLength
}
