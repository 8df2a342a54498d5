package app.friday.core.config

/** A single validation issue, addressing the offending field by path. */
data class ValidationError(val path: String, val message: String) {
  /**
   * Prints as "path: message", the line format the bundled-config check reports.
   */
  override fun toString(): String = "$path: $message"
}
