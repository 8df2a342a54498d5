package app.friday.domain.plan

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * The one rulebook for what the Friday page's callout says: the morning gate ask, else the
 * evening check-in, else the current block. Pure of time: the instants arrive as values.
 */
object PlanCallouts {
  /** The one decision that leads the page. Null is the quiet page: signed out, or nothing to say. */
  fun of(
    today: PlanToday?,
    gate: GateView,
    now: Instant,
    zone: ZoneId,
    day: LocalDate,
    signedIn: Boolean,
    planHiddenUntil: Long?,
    checkinHiddenUntil: Long?,
    // Used as the check-in opening time when the check-in status carries none.
    fallbackOpensAt: Instant?,
  ): PlanCallout? = when {
    // Signed out silences every callout, even a due check-in.
    !signedIn -> null
    else ->
      callout(today, gate, now, planHiddenUntil)
        ?: if (checkinOpen(today, now, checkinHiddenUntil, day, fallbackOpensAt)) PlanCallout.Checkin else null
        // The plan's own zone wins over the passed-in one when it has one.
        ?: (today?.zone ?: zone).let { z -> block(today, now.atZone(z).toLocalTime())?.let(PlanCallout::Block) }
  }

  /**
   * The evening check-in is open when it is pending for the given day, its opening time
   * (or the fallback) has passed, and it isn't hidden.
   */
  fun checkinOpen(
    today: PlanToday?,
    now: Instant,
    hiddenUntil: Long?,
    day: LocalDate,
    fallbackOpensAt: Instant?,
  ): Boolean {
    val checkin = today?.checkin ?: return false
    // A pending check-in for a different day never opens.
    if (checkin.evening != EveningCheckin.Pending || today.day != day) return false
    // Without any opening time the check-in stays closed.
    val opensAt = checkin.opensAt ?: fallbackOpensAt ?: return false
    // Both bounds are inclusive: open at exactly opensAt, and shown again once hiddenUntil equals
    // now in epoch millis.
    return now >= opensAt && (hiddenUntil == null || hiddenUntil <= now.toEpochMilli())
  }

  fun callout(
    today: PlanToday?,
    gate: GateView,
    now: Instant,
    hiddenUntil: Long?,
  ): PlanCallout? {
    // Only a pending gate speaks here, and only while not hidden.
    if (today == null || !gate.pending) return null
    // hiddenUntil is epoch millis; equal to now counts as no longer hidden, matching checkinOpen.
    if (hiddenUntil != null && hiddenUntil > now.toEpochMilli()) return null
    // An open yesterday leads the page.
    val checkin = today.checkin
    if (checkin != null && checkin.yesterdayDue) return PlanCallout.YesterdayFirst
    return when (today.status) {
      PlanStatus.Drafting -> PlanCallout.Drafting
      // A draft without a first line yields null, letting the check-in or block fill in.
      PlanStatus.Draft -> today.firstLine?.let(PlanCallout::Draft)
      else -> null
    }
  }

  fun block(
    today: PlanToday?,
    time: LocalTime,
  ): BlockNow? = when (today?.status) {
    // Only a confirmed plan with a card has a block; PlanTimeline.current may still return null.
    PlanStatus.Confirmed -> today.card?.let { PlanTimeline.current(it, time) }
    else -> null
  }
}
