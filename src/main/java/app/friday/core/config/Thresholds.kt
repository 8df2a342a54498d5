package app.friday.core.config

import kotlinx.serialization.Serializable

/** User thresholds; every field has a default. */
@Serializable
data class Thresholds(
  val windDown: String = "23:00",
  val wake: String = "07:00",
  val dueSoonMin: Int = 120,
  val proudMin: Int = 10,
  val refreshStalenessMin: Int = 5,
  val refreshMinGapSec: Int = 15,
  val sadOverdueDays: Int = 2,
  val worriedAfter: String = "17:00",
  val eventSoonMin: Int = 30,
) {
  /** Numeric thresholds keyed by field name. */
  val numbers: Map<String, Int>
    get() = mapOf(
      "dueSoonMin" to dueSoonMin, "proudMin" to proudMin,
      "refreshStalenessMin" to refreshStalenessMin, "refreshMinGapSec" to refreshMinGapSec,
      "sadOverdueDays" to sadOverdueDays, "eventSoonMin" to eventSoonMin,
    )

  /** Time-of-day thresholds (HH:mm) keyed by field name. */
  val times: Map<String, String>
    get() = mapOf("windDown" to windDown, "wake" to wake, "worriedAfter" to worriedAfter)
}
