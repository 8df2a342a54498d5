package app.friday.domain.plan

import java.time.Duration
import java.time.Instant

/**
 * The shape the daily gate is in right now. Pending carries the instant the ask first opened,
 * used only to phrase the worry note.
 */
sealed interface GateDecision {
  /**
   * Worried is inclusive: at exactly WORRIED_AFTER after since, the difference is zero, not
   * negative, so it counts.
   */
  data class Pending(val since: Instant) : GateDecision {
    /** Worried once the ask has been out for at least PlanGate.WORRIED_AFTER. */
    fun worried(now: Instant): Boolean = !Duration.between(since, now).minus(PlanGate.WORRIED_AFTER).isNegative
  }

  data class Off(val why: Why) : GateDecision

  enum class Why { SwitchOff, PlanOff, Care, OutsideDay, NotUnlocked, Confirmed, Skipped, DayOff, NoGateToday }
}
