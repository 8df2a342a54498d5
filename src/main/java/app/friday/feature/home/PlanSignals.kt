package app.friday.feature.home

import app.friday.domain.plan.GateDecision
import app.friday.domain.plan.PlanGate
import app.friday.domain.plan.PlanRepository
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanTimeline
import app.friday.domain.presence.PresenceSignal
import app.friday.domain.presence.PresenceSignalSource
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transformLatest

/**
 * Presence signals drawn from today's plan and its gate: care is on, the plan is
 * pending, or a confirmed plan block is happening now. Re-checked at each edge
 * that could change the answer.
 */
class PlanSignals @Inject constructor(
    private val plan: PlanRepository,
) : PresenceSignalSource {

    /**
     * transformLatest cancels the pending wait whenever today's plan or the gate changes, so a
     * stale plan never emits after a new one.
     */
    override val signals: Flow<Set<PresenceSignal>> = combine(plan.today, plan.gate, ::HomePlan)
        .transformLatest {
            var now = Instant.now()
            // With no plan today, time falls back to the system zone.
            var zone = it.today?.zone ?: ZoneId.systemDefault()
            emit(of(it, now, zone))
            while (true) {
                // Null means nothing can change until new input; the last emission stands.
                val next = nextChange(it, now, zone) ?: return@transformLatest
                // Half a second past the boundary, so a block has already started
                // when we look.
                delay(Duration.between(now, next).toMillis().coerceIn(1, RECHECK_MS) + SLACK_MS)
                now = Instant.now()
                // Read again after each wait, since the system zone can change meanwhile.
                zone = it.today?.zone ?: ZoneId.systemDefault()
                emit(of(it, now, zone))
            }
        }
        .distinctUntilChanged()

    companion object {
        const val CARE = "careDay"
        const val PENDING = "planPending"
        const val PENDING_LATE = "planPendingLate"
        const val BLOCK = "planBlock"

        /** Never longer than this between looks. */
        private const val RECHECK_MS = 60_000L
        private const val SLACK_MS = 500L

        // At most one signal: care outranks a pending plan, which outranks a current block.
        fun of(home: HomePlan, now: Instant, zone: ZoneId): Set<PresenceSignal> = when {
            home.gate.care -> setOf(PresenceSignal(CARE))
            home.gate.decision is GateDecision.Pending -> setOf(
                (home.gate.decision as GateDecision.Pending).worried(now).let {
                    // Once the pending plan counts as worried at this instant, the late variant
                    // replaces the plain one.
                    if (it) PENDING_LATE else PENDING
                }.let { PresenceSignal(it) },
            )
            else -> home.today?.let { plan ->
                val card = plan.card?.takeIf { plan.status == PlanStatus.Confirmed }
                    ?: return emptySet()
                val localNow = LocalDateTime.ofInstant(now, zone)
                // A card for any other day yields nothing, even if a block time matches.
                if (card.day != localNow.toLocalDate()) return emptySet()
                if (PlanTimeline.current(card, localNow.toLocalTime()) != null) {
                    setOf(PresenceSignal(BLOCK))
                } else {
                    emptySet()
                }
            }.orEmpty()
        }

        /**
         * The next instant at which [of] could change its answer, or null if there is none.
         */
        fun nextChange(home: HomePlan, now: Instant, zone: ZoneId): Instant? {
            val decision = home.gate.decision
            if (decision is GateDecision.Pending) {
                // While pending, the only edge is the worried threshold; once it has passed, there
                // is nothing left to wait for.
                return decision.since.plus(PlanGate.WORRIED_AFTER).takeIf { it.isAfter(now) }
            }
            val card = home.today?.card ?: return null
            val localNow = LocalDateTime.ofInstant(now, zone)
            // Earliest future start or end among the blocks; blocks missing a time contribute only
            // the edge they have.
            return card.blocks
                .flatMap { listOfNotNull(it.startTime, it.endTime) }
                .map { card.day.atTime(it).atZone(zone).toInstant() }
                .filter { it.isAfter(now) }
                .minOrNull()
                // Block edges only count on the card's own day.
                ?.takeIf { card.day == localNow.toLocalDate() }
        }
    }
}
