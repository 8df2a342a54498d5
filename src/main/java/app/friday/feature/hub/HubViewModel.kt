package app.friday.feature.hub

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.blocker.AccessibilityHealth
import app.friday.core.blocker.Blocker
import app.friday.core.blocker.BlockerHealth
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.session.SessionRepository
import app.friday.core.data.theme.ThemeLook
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.data.work.Tick
import app.friday.core.data.work.TimeTicker
import app.friday.core.focus.FocusHistory
import app.friday.core.focus.FocusSession
import app.friday.core.focus.FocusTotals
import app.friday.core.garden.RoomThing
import app.friday.core.garden.RoomThings
import app.friday.core.launcher.AccessCheck
import app.friday.core.launcher.HomeRole
import app.friday.core.usage.UsageAccess
import app.friday.core.usage.UsageAccessState
import app.friday.core.usage.UsageRepository
import app.friday.domain.blocker.LockState
import app.friday.domain.plan.GateView
import app.friday.domain.plan.PlanCallouts
import app.friday.domain.plan.PlanRepository
import app.friday.domain.plan.PlanToday
import app.friday.domain.talk.ChatRepository
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.GoalStatus
import app.friday.domain.work.rules.RoomGoals
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Default summary times in HubUi: 7:00 wake, 23:00 wind-down.
 */
internal val DEFAULT_WAKE: LocalTime = LocalTime.of(7, 0)
internal val DEFAULT_WIND_DOWN: LocalTime = LocalTime.of(23, 0)

/**
 * The hub's whole read in one flow: room + saved work, the scene (from the plan), the
 * screen read, and the needs-eyes strip — folded down to a fresh [HubUi] per change.
 */
class HubViewModel @Inject constructor(
    configRepository: ConfigRepository,
    private val prefsRepository: PrefsRepository,
    sessionRepository: SessionRepository,
    work: WorkRepository,
    plan: PlanRepository,
    usage: UsageRepository,
    blocker: Blocker,
    blockerHealth: BlockerHealth,
    chat: ChatRepository,
    ticker: TimeTicker,
    private val homeRole: HomeRole,
    private val usageAccess: UsageAccess,
    themes: ThemeRepository,
    focusHistory: FocusHistory,
) : ViewModel() {

    /** One beat of the clock drives the tick and everything that's time behind it — wired
     *  once so the halves below share it instead of each holding a ticker. */
    private val tick = ticker.ticks.shareIn(viewModelScope, SharingStarted.WhileSubscribed(0, 0), 1)

    /**
     * The palette the hub paints with — a flow, not a snapshot, so a retune re-paints on its
     * own. It runs on the beat.
     */
    val look: StateFlow<ThemeLook> = themes.look(tick)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), themes.latest ?: ThemeLook.Plain)

    /** OS grants the needs-eyes strip cares about (default home, usage access). Assumed granted
     *  until [refreshGrants] reads them. */
    private val grants = MutableStateFlow(Grants(true, true))

    /** The screen read — the chip plus the "N asleep" tally off the same lock states. */
    private val screen: Flow<ScreenValue> = combine(usage.usage, blocker.state, configRepository.config) { snap, blockState, config ->
        val locked = blockState.states.values.count { it is LockState.Locked }
        // Only entries that are LockState.Locked count toward the tally. The note is built from
        // the same count, so the chip and the note always agree.
        ScreenValue(snap.today.totalMinutes, locked, snap.access == UsageAccessState.Missing,
            lockedNote(config.presence.blocker.copy.labels, locked))
    }.distinctUntilChanged()

    /** Is anything asking for eyes? A missing grant or an accessibility service that is granted but not running. */
    private val access: Flow<Boolean> = combine(grants, blockerHealth.state) { g, health ->
        AccessCheck.needsAttention(g.defaultHome, g.usageOn, health.a11y == AccessibilityHealth.GrantedNotRunning)
    }.distinctUntilChanged()

    /** Config defaults, prefs, sign-in, chat and the tick in one read — five flows the main fold
     *  can't take without running out of arguments. */
    private val world: Flow<World> = combine(
        configRepository.config, prefsRepository.prefs, sessionRepository.signedIn, chat.enabled, tick,
    ) { config, prefs, signedIn, chatOn, t ->
        World(config.presence.thresholds.wake, config.presence.thresholds.windDown, prefs, signedIn, chatOn, t)
    }

    /** The planner's day + its gate, paired — the scene reads both. */
    private val planState: Flow<Pair<PlanToday?, GateView>> = combine(plan.today, plan.gate) { planToday, gate -> planToday to gate }

    private data class FocusNowAndToday(val today: List<FocusSession>, val running: FocusSession?)

    /** Today's sessions and the running one, read together. The sessions are a day's, from that
     *  day's edge to the next — the bounds come from the clock, so a new day starts a new window. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val focus: Flow<FocusNowAndToday> = combine(
        tick
            .map { it.instant.atZone(it.zone).toLocalDate() to it.zone }
            .distinctUntilChanged()
            .flatMapLatest { (day, zone) ->
                focusHistory.between(FocusTotals.dayStart(day, zone), FocusTotals.dayStart(day.plusDays(1), zone))
            },
        focusHistory.state.map { it.running }.distinctUntilChanged(),
    ) { today, running -> FocusNowAndToday(today, running) }

    /** The saved work, live. */
    val work: StateFlow<WorkView> = work.view.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), WorkView.empty)

    /** The whole read folded into one value; [build] maps it to [HubUi]. */
    val ui: StateFlow<HubUi> = combine(
        world, planState, work.view, screen, combine(access, focus) { a, f -> a to f },
    ) { w, ps, wk, sc, af ->
        build(w, ps.first, ps.second, wk, sc, af.first, af.second)
    }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(0, 0), HubUi())

    /** Re-check the OS grants. */
    fun refreshGrants() { grants.value = Grants(homeRole.isDefault(), usageAccess.isGranted()) }

    /** Remember which room things a session put onstage. */
    fun onRoomShown(things: List<RoomThing>) {
        // When two things share an id, associate keeps the last one's shown value. The write runs
        // in viewModelScope, so it is cancelled if the view model is cleared first.
        viewModelScope.launch { prefsRepository.setRoomShown(things.associate { it.id to it.shown }) }
    }

    private fun build(
        w: World,
        today: PlanToday?,
        gate: GateView,
        view: WorkView,
        screen: ScreenValue,
        access: Boolean,
        focus: FocusNowAndToday,
    ): HubUi {
        // Every time value in this build comes from this one tick, so the greeting, scene, focus
        // and room all read the same instant.
        val t = w.tick
        // Wake / wind-down fall back to the config's defaults.
        val settings = SettingsSummary.of(w.prefs, w.defaultWake, w.defaultWindDown)
        val (wake, windDown) = settings.wake to settings.windDown
        // The scene's "now" follows the plan's zone when there is a plan, and the tick's zone
        // otherwise. The clock below always uses the tick's zone, so the two can differ when the
        // zones differ.
        val now = t.instant.atZone(today?.zone ?: t.zone).toLocalTime()
        val clock = t.instant.atZone(t.zone).toLocalTime()
        val todos = if (w.signedIn) todoCount(view, t.day, t.zone, today) else TodoCount.None
        // When each callout was hidden, if it was.
        val dismissed = w.prefs.hiddenRules[PLAN_CALLOUT_RULE]
        // Each lookup is null when that callout was never hidden.
        val checkInDismissed = w.prefs.hiddenRules[CHECKIN_CALLOUT_RULE]
        // The wind-down as an instant: today, or tomorrow when it falls before wake; none when
        // it equals wake.
        val windDownAt = windDown.takeIf { it != wake }?.let { lown ->
            val day = if (lown.isBefore(wake)) t.day.plusDays(1) else t.day
            // With wake 07:00, a wind-down of 00:30 lands at 00:30 the next day, while 22:00 stays
            // on t.day. The instant is built in the tick's zone, not the plan's.
            day.atTime(lown).atZone(t.zone).toInstant()
        }
        val callout = PlanCallouts.of(today, gate, t.instant, t.zone, t.day, w.signedIn, dismissed,
            checkInDismissed, windDownAt)
        // Chat counts as on only when signed in, the same rule as chatOn in the HubUi below.
        val scene = HubScenes.of(SceneInputs(callout, today, gate, t.day, now,
            wake, windDown, todos, w.signedIn && w.chatOn, w.prefs.name, clock, t.date))
        val focusLevel = FocusLevel.of(w.prefs.focusLevel)
        val name = w.prefs.name
        val greeting = Greeting.at(t.instant.atZone(t.zone).hour)
        val goals = if (w.signedIn) GoalsCount.of(view, t.day) else GoalsCount(0, 0)
        // The focus date is taken in the tick's zone, which is the same day that keys the session
        // window in the focus flow.
        val focusStats = FocusValue.of(focus.today, focus.running, t.instant.atZone(t.zone).toLocalDate(),
            t.zone, t.instant, focusLevel)
        // Every built value carries ready = true, while the stateIn seed is the bare HubUi().
        return HubUi(greeting = greeting, name = name,
            scene = scene,
            signedIn = w.signedIn, chatOn = w.signedIn && w.chatOn,
            todos = todos,
            goals = goals,
            focus = focusStats,
            screen = screen, summary = settings, attention = access,
            use24Hour = w.prefs.use24Hour, notebookOn = w.prefs.notebookOn,
            zone = t.zone, day = t.day,
            planned = plannedTasks(today, t.day),
            room = if (w.signedIn) roomOf(view, w.prefs, t.day) else RoomUi(),
            loaded = true,
        )
    }

    /** This day's goals onstage, as room things. */
    private fun roomOf(view: WorkView, prefs: Prefs, today: LocalDate): RoomUi {
        // roomGoalsAt is stored as epoch millis. When it is null, null is passed through.
        val goals = RoomGoals.of(view.goals, prefs.roomGoals, prefs.roomGoalsAt?.let(Instant::ofEpochMilli))
        val things = RoomThings.of(goals.map { GoalStatus.of(it, view, today) }, today)
        return RoomUi(things, prefs.roomShown, view.loaded)
    }

    /** Config defaults, prefs, sign-in, chat and the tick, read together. */
    private data class World(
        val defaultWake: String, val defaultWindDown: String,
        val prefs: Prefs, val signedIn: Boolean, val chatOn: Boolean, val tick: Tick,
    )

    /**
     * These strings are the keys into prefs.hiddenRules. Changing one stops it from matching
     * dismissals that were already saved under the old key.
     */
    private companion object {
        const val CHECKIN_CALLOUT_RULE = "checkin-callout"
        const val PLAN_CALLOUT_RULE = "plan-callout"
    }
}
