package app.friday.domain.plan

/** What an offline "skip it" said: the reason, whether the skip counts, and the line shown
 *  and spoken for it. */
data class OfflineSkip(
  val reason: SkipReason,
  val counts: Boolean,
  val line: String,
)
