package app.friday.feature.home

import app.friday.core.common.TimeSource
import app.friday.core.config.ActionKind
import app.friday.core.config.RuleId
import app.friday.core.data.work.Tick
import app.friday.core.model.AppKey
import app.friday.core.model.Briefing
import app.friday.core.model.LaunchableApp
import app.friday.domain.presence.MoodEngine
import app.friday.domain.presence.PresenceAction
import app.friday.domain.presence.PresenceRef
import app.friday.domain.presence.PresenceState
import app.friday.domain.presence.Speech
import app.friday.feature.drawer.FridayRowUi

import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest

/**
 * One millisecond past the presence boundary, so the wake-up reads the new state and not the old
 * one.
 */
private const val SLACK_MS = 1L

val NoGoalsRule = RuleId("no-goals")
/**
 * Briefing actions are kept only if their kind is in this set, so a briefing can never bring Reply
 * buttons.
 */
private val ServerActionKinds = setOf(
    ActionKind.OpenTasks, ActionKind.OpenCalendar, ActionKind.ExpandSheet, ActionKind.OpenScreenTime,
    ActionKind.OpenSettings, ActionKind.QuietHour,
)

internal fun buildHomeUi(inputs: HomeInputs, presence: PresenceState): HomeUiState {
    // Keep the live briefing only while it is fresh, isn't about a task changed since, and names no time
    // that has already passed.
    val live = inputs.agenda.briefing?.takeIf {
        inputs.signedIn && isFresh(it, inputs.tick.instant) && !aboutChangedTask(it, inputs.work, inputs.tick.day) &&
            !namesPassedTime(it, inputs.tick.instant, inputs.tick.zone)
    }
    // The block and focus lines below still read the unfiltered `live` briefing, even when it
    // doesn't get to speak itself.
    val briefing = live?.takeIf { speaksOver(it, presence.ruleId, inputs.agenda.events, inputs.tick.instant) }
    val briefLine = briefing?.let { it.toLine(inputs.use24Hour) }
    // The plan callout outranks the check-in, which outranks a focus block; the block line comes last.
    val callout = if (inputs.signedIn) HomePlanRules.callout(inputs.plan, inputs.tick.instant, inputs.hiddenRules[planCalloutRule]) else null
    val blockLine = inputs.blockLine(live)
    val checkin = if (callout == null) inputs.checkinLine() else null
    val focusStart = if (callout == null && checkin == null) inputs.focusStart() else null
    val focusBrief = focusStart?.let { inputs.focusLine(it, live) }
    // At most one of callout, check-in and focus is non-null, because each is computed only when
    // the earlier ones are null.
    val plan = callout ?: checkin ?: focusBrief ?: blockLine
    // The callout brings its buttons only while the plan isn't being drafted.
    val showDraft = callout != null && !HomePlanRules.drafting(inputs.plan)
    val yesterdayFirst = showDraft && inputs.plan?.today?.checkin?.yesterdayDue == true
    // Fallback order for the spoken line: plan line, then the briefing, then the presence's own
    // speech.
    val lead = withoutGreeting(plan ?: briefLine ?: presence.speech.toLine(), inputs.name)
    val leadIn = when {
        focusStart?.started == true -> "Block time."
        focusStart != null -> "Up next."
        else -> homeLead(
            inputs.config.presence.moods[presence.mood], inputs.name,
            lead.text, inputs.tick.instant.atZone(inputs.tick.zone).toLocalTime(),
        )
    }
    val actions = when {
        showDraft -> listOf(
            PresenceAction(ActionKind.Reply, if (yesterdayFirst) "Mark yesterday" else "Plan my day"),
            PresenceAction(ActionKind.Reply, "Later"),
        )
        checkin != null -> listOf(PresenceAction(ActionKind.Reply, "Mark my day"), PresenceAction(ActionKind.Reply, "Later"))
        focusStart != null -> listOf(PresenceAction(ActionKind.Reply, "Start focus"))
        // A plan line here is either the block line or a callout while drafting, and both show no
        // buttons.
        plan != null -> emptyList()
        else -> homeActions(inputs.signedIn, briefing, presence)
    }
    return HomeUiState(
        presence.mood,
        leadIn,
        lead,
        actions,
        inputs.screenMinutes,
        inputs.screenSetUp,
        inputs.config.tokens.thresholds.screenBudgetMin,
        inputs.config.tokens.thresholds.screenHotMin,
        inputs.screenLockedNote,
        HomePlanRules.sheet(inputs.sheetUi(), inputs.plan, inputs.agenda, inputs.tick.instant, inputs.tick.zone, inputs.use24Hour),
        // Only the story that is speaking gets a tap target.
        when {
            // A plan line never gets a tap target, even when a briefing or presence ref exists.
            plan != null -> null
            // The task is tappable only when the rendered line actually marks a ref span.
            briefLine != null -> briefing?.refTaskId?.takeIf { briefLine.hasRef }?.let(RefTarget::TaskRef)
            else -> presence.ref?.let(PresenceRef::toTarget)
        },
        inputs.dock,
        presence.quiet,
        presence.react,
        presence.ruleId,
        FridayRowUi(inputs.signedIn),
        showDraft,
        checkin != null,
        yesterdayFirst,
        focusStart,
    )
}

internal fun homeActions(signedIn: Boolean, briefing: Briefing?, presence: PresenceState): List<PresenceAction> =
    when {
        // Signed out, at most one button is shown: the first OpenSettings action, or none.
        !signedIn -> presence.actions.filter { it.kind == ActionKind.OpenSettings }.take(1)
        // The no-goals rule keeps its own buttons even when a briefing is present.
        presence.ruleId == NoGoalsRule -> presence.actions
        briefing == null -> emptyList()
        else -> briefing.actions.mapNotNull { act ->
            ActionKind.fromId(act.id)?.takeIf { it in ServerActionKinds }?.let { PresenceAction(it, act.label) }
        }
    }

private fun Speech.toLine() = SpeechLine(text = text, refStart = refStart, refEnd = refEnd)

private fun PresenceRef.toTarget(): RefTarget = when (this) {
    is PresenceRef.Task -> RefTarget.TaskRef(id.value)
    is PresenceRef.Event -> RefTarget.EventRef(id)
}

/**
 * Runs the [MoodEngine] over the inputs and builds the home state from them. Also returns the next instant
 * the presence changes, if any.
 */
fun evaluateHome(engine: MoodEngine, inputs: HomeInputs, now: Instant): Pair<HomeUiState, Instant?> {
    val presence = engine.evaluate(inputs.presenceInputs(now), inputs.config)
    return buildHomeUi(
        // The home screen sees the clock rounded down to the minute; the day is taken from the exact `now`.
        inputs.copy(tick = Tick(now.truncatedTo(ChronoUnit.MINUTES), inputs.tick.zone, inputs.dayAt(now))),
        presence,
    ) to presence.nextChangeAt
}

/**
 * Maps each inputs value to home states: evaluates and emits at once, then sleeps until the next presence
 * change and evaluates again. A new inputs value cancels the wait.
 */
internal fun Flow<HomeInputs>.evaluatedWith(
    engine: MoodEngine,
    time: TimeSource,
    onEvaluated: (HomeUiState, Instant?) -> Unit = { _, _ -> },
): Flow<HomeUiState> = transformLatest { inputs ->
    var now = time.now()
    var (state, next) = evaluateHome(engine, inputs, now)
    onEvaluated(state, next)
    emit(state)
    // A null next change ends the loop; the last state stays until new inputs arrive.
    while (next != null) {
        // The slack lands past the boundary, not at it, so the evaluation reads the far side of the change.
        delay(Duration.between(time.now(), next).toMillis().coerceAtLeast(0) + SLACK_MS)
        now = time.now()
        val step = evaluateHome(engine, inputs, now)
        state = step.first
        next = step.second
        onEvaluated(state, next)
        emit(state)
    }
}

/**
 * Resolves dock favourite keys against the installed catalog, preserving the chosen order. Keys whose app
 * is no longer installed are dropped. An empty or fully-stale favourites list falls back to the first
 * [count] installed apps in the catalog's own order, never this app itself, so the dock is never bare.
 */
internal fun buildDock(favourites: List<AppKey>, apps: List<LaunchableApp>, ownPackage: String, count: Int): DockUi {
    // With duplicate keys, the last app in the catalog wins.
    val byKey = apps.associateBy { it.key }
    val resolved = favourites.mapNotNull { byKey[it] }
    // The fallback applies only when no favourite resolved. With favourites [a, removed, b], the
    // dock is [a, b], not topped up from the catalog.
    val shown = resolved.ifEmpty { apps.filter { it.packageName != ownPackage }.take(count) }
    // Also caps resolved favourites, so more favourites than `count` are cut in their chosen
    // order.
    return DockUi(shown.take(count).map { DockApp(it.key, it.label) })
}
