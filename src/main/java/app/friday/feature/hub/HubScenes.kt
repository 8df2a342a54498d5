package app.friday.feature.hub

import app.friday.core.common.Greetings
import app.friday.domain.plan.BlockNow
import app.friday.domain.plan.EveningCheckin
import app.friday.domain.plan.GateState
import app.friday.domain.plan.PlanCallout
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanTimeline
import app.friday.domain.plan.PlanToday

import java.time.LocalDate
import java.time.LocalTime

/**
 * Pick the [HeroScene] for the hero band from live sources. Pure data in, data out.
 *
 * The order decides what the user sees first: a callout, then a saved evening check-in, the
 * resting states, a finished day, the next row ahead, and only then the default line.
 */
object HubScenes {

    fun of(inputs: SceneInputs): HeroScene {
        val light = lightAt(inputs.clock, inputs.wake, inputs.windDown)
        val ask = HeroTap.Chat.takeIf { inputs.chatOn }
        val confirm = HeroTap.Checkin.takeIf { inputs.chatOn }
        // A Block callout only counts when there is no plan or the plan is for today; a plan from
        // another day lets it fall through to the checks below.
        val fresh = inputs.today == null || inputs.today.day == inputs.day

        when (val callout = inputs.callout) {
            PlanCallout.YesterdayFirst -> return HeroScene(
                SceneKind.Morning, light, HeroLine.YesterdayFirst, confirm)

            PlanCallout.Checkin -> return HeroScene(
                SceneKind.Checkin, SceneLight.Evening, HeroLine.Checkin, confirm)

            PlanCallout.Drafting -> return HeroScene(
                SceneKind.Morning, light, HeroLine.Drafting, ask)

            is PlanCallout.Draft -> return HeroScene(
                SceneKind.Morning, light,
                HeroLine.Draft(withoutGreeting(plain(callout.firstLine), inputs.name)),
                ask)

            is PlanCallout.Block -> if (fresh) return block(callout.now, light)

            // No callout, or a stale Block, falls through to the plan-based scenes.
            null -> Unit
        }

        // A plan from another day is treated as no plan at all.
        val today = inputs.today?.takeIf { it.day == inputs.day }

        if (today?.checkin?.evening == EveningCheckin.Saved) {
            // The day is closed and saved: show when the next one starts.
            return HeroScene(SceneKind.Night, SceneLight.Night, HeroLine.Night(inputs.wake), null)
        }

        // Care can come from the live gate or from today's plan; only this case sets care on the
        // line, while a day off or a skipped day rests with care = false.
        val resting = inputs.gate.care || today?.gate == GateState.Care
        if (resting || today.isResting) {
            return HeroScene(
                SceneKind.Rest, light, HeroLine.Rest(care = resting), null)
        }

        // Requiring at least one done task keeps an empty list (0 done, 0 left) from reading as a
        // finished day.
        if (inputs.todos.done > 0 && inputs.todos.left == 0) {
            return HeroScene(SceneKind.Done, light, HeroLine.Done(inputs.todos.done), HeroTap.Tasks)
        }

        val next = next(today, inputs.time)
        val nextStart = next?.startTime
        // A row without a start time cannot be shown as next, so it drops to the default line.
        if (next != null && nextStart != null) {
            val line = HeroLine.Next(
                next.title, nextStart, inputs.todos.done, inputs.todos.done + inputs.todos.left)
            return HeroScene(
                SceneKind.Next, light, line, next.taskId?.let(HeroTap::Task) ?: HeroTap.Tasks)
        }
        return if (inputs.chatOn) {
            HeroScene(SceneKind.Default, light, HeroLine.Ask, HeroTap.Chat)
        } else {
            HeroScene(SceneKind.Default, light, HeroLine.Date(inputs.date), null)
        }
    }

    /**
     * Works on a null plan too: every comparison is then false.
     */
    private val PlanToday?.isResting: Boolean
        get() = this?.gate == GateState.DayOff ||
            this?.gate == GateState.Skipped ||
            this?.status == PlanStatus.Skipped

    private fun block(now: BlockNow, light: SceneLight): HeroScene = HeroScene(
        SceneKind.Block, light,
        HeroLine.Block(now.row.title, now.minutesLeft, left = 1f - now.progress),
        now.row.taskId?.let(HeroTap::Task) ?: HeroTap.Tasks)

    /** What follows `time` on the confirmed card; null once nothing is ahead. */
    private fun next(today: PlanToday?, time: LocalTime): PlanRow? {
        if (today?.status != PlanStatus.Confirmed) return null
        val card = today.card ?: return null
        // Only rows that start strictly after `time` count; the row under way is skipped.
        return PlanTimeline.ahead(card, time).firstOrNull { row ->
            row.startTime?.isAfter(time) == true
        }
    }

    /**
     * Where the sky sits, by position in the day counted from [wake]: morning until noon or
     * wind-down, whichever comes first, day until wind-down, evening for two hours after it,
     * then night.
     */
    fun lightAt(time: LocalTime, wake: LocalTime, windDown: LocalTime): SceneLight {
        fun mins(t: LocalTime) = t.toSecondOfDay() / SECONDS_PER_MINUTE
        // floorMod keeps the offset in 0 until 1440 across midnight: with wake 07:00, 01:00 gives
        // (60 - 420) mod 1440 = 1080.
        fun since(t: LocalTime) = Math.floorMod(mins(t) - mins(wake), MINUTES_PER_DAY)
        val now = since(time)
        // Noon equal to wake would give 0 and an empty morning; a full day lets morning run until
        // wind-down instead.
        val noon = since(NOON).let { if (it == 0) MINUTES_PER_DAY else it }
        // Wind-down equal to wake counts as a full day, not as zero.
        val end = since(windDown).let { if (it == 0) MINUTES_PER_DAY else it }
        // Wake 07:00 and wind-down 22:00 give noon 300 and end 900, so 20:00 (780) is Day, 23:30
        // (990) is Evening and 01:00 (1080) is Night.
        val day = minOf(noon, end)
        return when {
            now < day -> SceneLight.Morning
            now < end -> SceneLight.Day
            now < end + EVENING_MINUTES -> SceneLight.Evening
            else -> SceneLight.Night
        }
    }

    /** One fixed sample scene of [kind], lit like [real] when it is given. */
    fun sample(kind: SceneKind, real: HeroScene?, chatOn: Boolean = true): HeroScene {
        val light = real?.light ?: SceneLight.Day
        val wake = LocalTime.of(7, 0)
        return when (kind) {
            SceneKind.Default -> HeroScene(
                kind, light,
                if (chatOn) HeroLine.Ask else HeroLine.Date(LocalDate.of(2026, 10, 24)),
                HeroTap.Chat.takeIf { chatOn })
            SceneKind.Morning -> HeroScene(
                kind, SceneLight.Morning, HeroLine.Draft("I drafted today: NeetCode first."),
                HeroTap.Chat)
            SceneKind.Block -> HeroScene(
                kind, light, HeroLine.Block("NeetCode", 32, left = 0.35f), HeroTap.Tasks)
            SceneKind.Next -> HeroScene(
                kind, light, HeroLine.Next("Gym", LocalTime.of(18, 0), done = 2, total = 5),
                HeroTap.Tasks)
            SceneKind.Done -> HeroScene(kind, light, HeroLine.Done(5), HeroTap.Tasks)
            SceneKind.Rest -> HeroScene(kind, light, HeroLine.Rest(care = false), null)
            SceneKind.Checkin -> HeroScene(
                kind, SceneLight.Evening, HeroLine.Checkin, HeroTap.Checkin)
            SceneKind.Night -> HeroScene(
                kind, SceneLight.Night, HeroLine.Night(wake), null)
        }
    }

    /** [text] without its opening greeting, or unchanged when nothing would be left after it. */
    fun withoutGreeting(text: String, name: String?): String =
        Greetings.openingEnd(text, name)
            .takeIf { it in 1 until text.length }
            ?.let { text.substring(it) }
            ?: text

    /** [text] with its reference tags stripped. */
    fun plain(text: String): String = text.replace("<ref>", "").replace("</ref>", "")

    private val NOON = LocalTime.NOON
    private const val EVENING_MINUTES = 120
    private const val MINUTES_PER_DAY = 1440
    private const val SECONDS_PER_MINUTE = 60
}
