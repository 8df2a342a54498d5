package app.friday.feature.home

import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodOverrides
import app.friday.core.config.RuleId
import app.friday.core.data.work.Tick
import app.friday.core.model.Agenda
import app.friday.core.model.Briefing
import app.friday.domain.plan.PlanCallouts
import app.friday.domain.presence.PresenceInputs
import app.friday.domain.presence.PresencePrefs
import app.friday.domain.presence.PresenceSignal
import app.friday.domain.presence.parseTimeOfDay
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.HomeTodos
import app.friday.domain.work.rules.WorkDay
import java.time.Instant
import java.time.LocalDate

/**
 * Every input Home reads to build its screen state.
 *
 * [signedIn] gates the plan-driven lines, the focus start and the planned-task set: signed out,
 * they stay silent or empty.
 */
data class HomeInputs(
    val config: FridayConfig,
    val agenda: Agenda,
    val signedIn: Boolean,
    val screenMinutes: Int,
    val screenSetUp: Boolean = false,
    val tick: Tick,
    val dock: DockUi,
    val quietUntilEpochMs: Long,
    val name: String? = null,
    val work: WorkView = WorkView.empty,
    val use24Hour: Boolean = true,
    val moodOverride: String? = null,
    val windDown: String? = null,
    val wake: String? = null,
    val signals: Set<PresenceSignal> = emptySet(),
    val screenLockedNote: String? = null,
    val hiddenRules: Map<String, Long> = emptyMap(),
    val plan: HomePlan? = null,
    val focusRunning: Boolean = false,
) {
    /** The work day that [now] falls in, given the wake time. */
    fun dayAt(now: Instant): LocalDate = WorkDay.of(
        now, tick.zone, WorkDay.wake(wake, config.presence.thresholds.wake),
    )

    /** When the wind-down for [day]'s night starts, or null when none parses or it equals the wake time. */
    fun windDownAt(day: LocalDate): Instant? {
        val start = WorkDay.wake(wake, config.presence.thresholds.wake)
        // The user's own wind-down wins over the configured threshold. A value equal to the wake
        // start gives no window, so the method returns null.
        val windDown = parseTimeOfDay(this.windDown ?: config.presence.thresholds.windDown)
            ?.takeIf { it != start } ?: return null
        // A wind-down earlier than the wake time falls after midnight, so it belongs to the next
        // date. For example, with wake 07:00, a wind-down of 01:00 on day D lands on D+1 at 01:00,
        // while 22:00 stays on D.
        val date = if (windDown.isBefore(start)) day.plusDays(1) else day
        return date.atTime(windDown).atZone(tick.zone).toInstant()
    }

    /** The check-in line for [plan]'s prompt, or null when signed out. */
    fun checkinLine(): SpeechLine? {
        if (!signedIn) return null
        return HomePlanRules.checkinCallout(
            plan = plan,
            now = tick.instant,
            hiddenUntil = hiddenRules[checkinCalloutRule],
            day = tick.day,
            fallbackOpensAt = windDownAt(tick.day),
        )
    }

    /** The line for the plan block running now. A brief that speaks for that block takes
     *  precedence; signed out, no block is considered. */
    fun blockLine(brief: Briefing?): SpeechLine? {
        // The plan's own zone wins over the device zone, so block times read as the plan wrote
        // them.
        val zone = plan?.today?.zone ?: tick.zone
        val time = tick.instant.atZone(zone).toLocalTime()
        // Signed out, the block is null, so start is null too and the fallback line gets no block.
        val block = PlanCallouts.block(plan?.today, time)?.takeIf { signedIn }
        val start = block?.row?.startTime?.let { plan?.today?.card?.day?.atTime(it) }
            ?.atZone(zone)?.toInstant()
        if (brief != null && brief.speaksForBlock(block?.row?.taskId, start)) {
            // A brief that yields no line falls through to the plan's block line.
            brief.toLine(use24Hour = use24Hour)?.let { return it }
        }
        return HomePlanRules.blockLine(block)
    }

    /** The block the focus timer should start with, or null when signed out, when a focus
     *  session is already running, or when the block's task is already done today. */
    fun focusStart(): FocusStart? {
        val candidate = HomeFocusRules.at(plan?.today, tick.instant, tick.zone) ?: return null
        if (!signedIn || focusRunning) return null
        val zone = plan?.today?.zone ?: tick.zone
        val done = HomeTodos.of(work, tick.day, zone).doneToday
        // Tasks are matched by id, so a block whose task is already done today is never offered
        // again.
        return candidate.takeIf { start -> done.none { it.task.id.value == start.taskId } }
    }

    /** The line for a focus start; a brief speaks for it only once the start has begun. */
    fun focusLine(start: FocusStart, brief: Briefing?): SpeechLine {
        val zone = plan?.today?.zone ?: tick.zone
        val spoken = brief
            ?.takeIf { start.started && it.speaksForBlock(start.taskId, start.start) }
            ?.toLine(use24Hour = use24Hour)
        return spoken ?: HomeFocusRules.line(start, zone, use24Hour)
    }

    /** Everything the sheet shows. */
    fun sheetUi() = buildSheetUi(
        agenda = agenda,
        work = work,
        now = tick.instant,
        zone = tick.zone,
        day = tick.day,
        use24Hour = use24Hour,
        planned = plannedTasks(tick.day),
    )

    /** Tasks planned for [day]; empty when signed out. */
    private fun plannedTasks(day: java.time.LocalDate): Set<TaskId> =
        if (signedIn) HomePlanRules.plannedTasks(plan, day) else emptySet()

    /**
     * Instants at which presence may change that the ticker does not derive on its own: the
     * check-in opening and the ends of the hidden plan and check-in callouts.
     */
    private fun extraChanges(): List<Instant> = buildList {
        plan?.today?.checkin?.opensAt?.let(::add)
        // Adding the expiry instants makes presence re-evaluate when a hidden callout comes back
        // into view.
        hiddenRules[planCalloutRule]?.let { add(Instant.ofEpochMilli(it)) }
        hiddenRules[checkinCalloutRule]?.let { add(Instant.ofEpochMilli(it)) }
    }

    /** The presence inputs as of [now]. */
    fun presenceInputs(now: Instant): PresenceInputs {
        val zone = tick.zone
        // These parse the user's raw wind-down and wake with no config fallback, unlike
        // windDownAt, so an unset value stays null here.
        val begin = parseTimeOfDay(windDown)
        val end = parseTimeOfDay(wake)
        val mood = MoodOverrides.resolve(moodOverride, config)
        val inputs = PresenceInputs(
            now = now, zone = zone,
            signedIn = signedIn, agenda = agenda, work = work,
            prefs = PresencePrefs(
                windDown = begin,
                wake = end,
                name = name,
                override = mood,
                quietUntil = quietUntilEpochMs.takeIf { it > 0 }?.let(Instant::ofEpochMilli),
                hiddenUntil = hiddenRules
                    .mapKeys { RuleId(it.key) }
                    .mapValues { Instant.ofEpochMilli(it.value) },
                use24Hour = use24Hour,
            ),
            signals = signals,
            changesAt = extraChanges(),
            planned = plannedTasks(dayAt(now)),
        )
        return inputs
    }
}
