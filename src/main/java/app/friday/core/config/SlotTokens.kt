package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Day-rhythm slot tokens: the slot order, each slot's start, and the
 * wind-down cross-fade period.
 *
 * @property order ordered slot identifiers.
 * @property starts slot id → start value.
 * @property crossFadeMs cross-fade period in milliseconds; null when unset.
 */
@Serializable
data class SlotTokens(
  val order: List<String> = emptyList(),
  val starts: Map<String, String> = emptyMap(),
  val crossFadeMs: Int? = null,
) {
  /**
   * Compile-time constants are inlined into callers, so changing a value requires recompiling
   * every module that reads it.
   */
  companion object {
    /** Wake slot id. */
    const val WAKE: String = "wake"

    /** Wind-down slot id. */
    const val WIND_DOWN: String = "windDown"
  }
}
