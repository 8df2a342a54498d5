package app.friday.domain.plan

/** A row's flag, with its wire name. */
enum class RowFlag(val wire: String) {
  Changed("changed"),
  Clash("clash"),

  /** Marked done. */
  Done("done"),

  /** Dropped from the plan. */
  Removed("removed"),

  /** Its task was deleted. */
  TaskDeleted("task_deleted");

  companion object {
    /**
     * An unknown or null wire name gives null rather than failing.
     */
    fun of(wire: String?): RowFlag? = entries.find { it.wire == wire }
  }
}
