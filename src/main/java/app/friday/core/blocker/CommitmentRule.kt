package app.friday.core.blocker

import app.friday.core.data.prefs.FocusHold
import app.friday.core.data.prefs.FocusLevel
import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanTimeline
import app.friday.domain.plan.RowFlag
import app.friday.domain.work.TaskId
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * The commitment, computed — pure so it tests without a device.
 */
object CommitmentRule {

    /**
     * Returns none unless a confirmed plan, off a care day, is on its own day and focus is armed
     * or a hold is live.
     */
    fun at(inputs: CommitmentInputs, now: Instant, phoneZone: ZoneId): Commitment {
        // The day's plan is the spine. No confirmed plan ⇒ nothing is being held,
        // and a care day has no commitment either.
        val plan = inputs.plan ?: return Commitment.none
        val card = plan.card ?: return Commitment.none
        if (plan.status != PlanStatus.Confirmed || inputs.care) {
            return Commitment.none
        }
        // A plan only applies on its own day, read in the plan's zone.
        val zone = plan.zone ?: phoneZone
        val local = now.atZone(zone)
        // Near midnight the phone's date and the plan zone's date can differ; only the plan zone's
        // date counts.
        if (local.toLocalDate() != plan.day) return Commitment.none
        // A hold counts only until it ends.
        val liveHold = inputs.hold?.takeIf { now.toEpochMilli() < it.endMs }

        // Nothing armed, nothing held ⇒ leave it alone.
        if (inputs.level == FocusLevel.Off && liveHold == null) return Commitment.none

        // Un-marking the phone's wins before the timeline runs lets those rows count as guarded
        // again.
        val marked = marked(card, inputs, plan.day)
        val time = local.toLocalTime()
        val guarded = PlanTimeline.ahead(marked, time)
            .filter { it.flag != RowFlag.Done && it.flag != RowFlag.Removed }
        if (guarded.isEmpty()) return Commitment.none

        // The hold strengthens the current block only once a row of the held
        // block has started.
        val hold = liveHold
            ?.takeIf { held ->
                guarded.any {
                    // A row with no start never counts as started; one starting exactly now does.
                    it.blockId == held.blockId && it.startTime?.let { s -> !s.isAfter(time) } == true
                }
            }

        // Plan times become instants in the plan zone, not the phone's.
        fun instant(at: LocalTime): Instant =
            plan.day.atTime(at).atZone(zone).toInstant()

        // Every row start and end still ahead, plus the live hold's end.
        val marks = guarded.flatMap { listOfNotNull(it.startTime, it.endTime) }.map(::instant) +
            listOfNotNull(liveHold?.let { Instant.ofEpochMilli(it.endMs) })

        val current = PlanTimeline.current(marked, time)?.row
            ?.let { held(it, inputs, hold, ::instant, zone) }

        // The next instant the verdict can change.
        val until = marks.filter { it > now }.minOrNull()

        val packages = inputs.packages + liveHold?.packages.orEmpty()
        return Commitment(current, until, packages)
    }

    /**
     * The card with rows the phone took back no longer marked done, and its
     * done blocks worked out for [day].
     */
    private fun marked(card: PlanCard, inputs: CommitmentInputs, day: LocalDate): PlanCard {
        val fresh = card.copy(
            rows = card.rows.map {
                if (it.flag == RowFlag.Done && it.taskId in inputs.phoneWins) it.copy(flag = null) else it
            },
        )
        val done = PlanTimeline.doneBlocks(
            fresh,
            { inputs.ticks[TaskId(it)]?.get(day) ?: 0 },
            inputs.doneTasks,
        )
        return PlanTimeline.withDone(fresh, done)
    }

    /**
     * The box that is holding you *right now*, or null.
     */
    private fun held(
        row: PlanRow,
        inputs: CommitmentInputs,
        hold: FocusHold?,
        instant: (LocalTime) -> Instant,
        zone: ZoneId,
    ): CommitmentNow? {
        val blockId = row.blockId ?: return null
        val blockEnd = row.endTime ?: return null
        val packages = inputs.packages + hold?.packages.orEmpty()
        // A hold makes the block strict; with nothing to block, there is nothing to hold.
        val strict = inputs.level == FocusLevel.Strict || hold != null
        // A level that is neither Off nor Strict still yields a box, marked not strict.
        if (packages.isEmpty() || (!strict && inputs.level == FocusLevel.Off)) return null
        return CommitmentNow(
            blockId = blockId,
            taskId = row.taskId,
            title = row.title,
            end = instant(blockEnd),
            strict = strict,
            packages = packages,
            zone = zone,
        )
    }
}
