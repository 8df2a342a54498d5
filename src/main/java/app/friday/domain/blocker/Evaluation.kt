package app.friday.domain.blocker

import java.time.Instant

/**
 * One evaluation result: each rule's state, plus [nextChangeAt], the soonest later change;
 * null when nothing changes again.
 */
data class Evaluation(val states: Map<String, LockState>, val nextChangeAt: Instant?)
