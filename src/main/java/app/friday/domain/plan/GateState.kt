package app.friday.domain.plan

/**
 * The morning answer, as the worker sees it. The literals are the wire values.
 */
enum class GateState(val wire: String) {
  /**
   * Keep wire literals distinct: of() returns the first entry whose wire matches.
   */
  Pending("pending"),
  Confirmed("confirmed"),
  Skipped("skipped"),
  DayOff("day_off"),
  Care("care"),
  None("none"),
  ;

  companion object {
    // Any wire value this build doesn't know (or null) reads as None.
    fun of(wire: String?): GateState = entries.firstOrNull { it.wire == wire } ?: None
  }
}
