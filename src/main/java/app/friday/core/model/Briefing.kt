package app.friday.core.model

import java.time.Instant

/**
 * A briefing note; [text] is shown as given.
 */
data class Briefing(
  val text: String,
  val generatedAt: Instant? = null,
  /** One-tap offers shown under the message. */
  val actions: List<BriefingAction> = emptyList(),
  /** What the offers concern. */
  val kind: String? = null,
  /** The task the briefing refers to, if any. */
  val refTaskId: String? = null,
  val refText: String? = null,
  val refOccurrence: Int = 0,
  val refDone: Int? = null,
)
