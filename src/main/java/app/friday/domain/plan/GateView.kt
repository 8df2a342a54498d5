package app.friday.domain.plan

import java.time.Instant

/**
 * Defaults to Off(NotUnlocked), so a bare GateView() is never pending and since is null.
 */
data class GateView(
  val decision: GateDecision = GateDecision.Off(GateDecision.Why.NotUnlocked),
  // Whether the Care overlay is set on this phone.
  val care: Boolean = false,
) {
  val pending: Boolean get() = decision is GateDecision.Pending

  // When the pending ask opened; null whenever the decision isn't Pending.
  val since: Instant? get() = (decision as? GateDecision.Pending)?.since
}
