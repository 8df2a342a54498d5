package app.friday.feature.home

import android.content.Context
import android.graphics.Rect
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.blocker.AccessibilityHealth
import app.friday.core.blocker.Blocker
import app.friday.core.blocker.BlockerHealth
import app.friday.core.blocker.FocusSource
import app.friday.core.blocker.RestrictionMapper
import app.friday.core.blocker.ScreenLock
import app.friday.core.common.TimeSource
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.config.RuleId
import app.friday.core.designsystem.components.MetaLineState
import app.friday.core.data.agenda.AgendaRefresher
import app.friday.core.data.agenda.AgendaRepository
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.fake.FakeSignals
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.session.SessionRepository
import app.friday.core.data.theme.ThemeLook
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.data.work.Tick
import app.friday.core.data.work.TimeTicker
import app.friday.core.data.work.WorkSync
import app.friday.core.launcher.AppCatalog
import app.friday.core.launcher.AppLauncher
import app.friday.core.launcher.Favourites
import app.friday.core.launcher.HomeRole
import app.friday.core.launcher.LaunchResult
import app.friday.core.model.Agenda
import app.friday.core.model.AppKey
import app.friday.core.model.LaunchSource
import app.friday.core.notifications.NotificationCounts
import app.friday.core.usage.UsageAccess
import app.friday.core.usage.UsageRepository
import app.friday.domain.blocker.LockState
import app.friday.domain.plan.PlanRepository
import app.friday.domain.presence.MoodEngine
import app.friday.domain.presence.MoodMemory
import app.friday.domain.presence.PresenceSignal
import app.friday.domain.presence.PresenceSignalSource
import app.friday.domain.presence.SpeechFacts
import app.friday.domain.presence.TemplateSpeechProvider
import app.friday.domain.presence.formatClock
import app.friday.domain.work.TaskId
import app.friday.domain.work.TaskTaps
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.completes
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The launcher, wired together. The composition is one-way:
 *   config + agenda + work + prefs + mood → `evaluateHome` → `HomeUiState` → render.
 */
class HomeViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    agendaRepository: AgendaRepository,
    private val agendaRefresher: AgendaRefresher,
    private val work: WorkRepository,
    private val workSync: WorkSync,
    sessionRepository: SessionRepository,
    private val favourites: Favourites,
    private val catalog: AppCatalog,
    private val launcher: AppLauncher,
    private val prefsRepository: PrefsRepository,
    private val ticker: TimeTicker,
    private val time: TimeSource,
    homeRole: HomeRole,
    usageAccess: UsageAccess,
    signals: FakeSignals,
    usageRepository: UsageRepository,
    signalSources: Set<@JvmSuppressWildcards PresenceSignalSource>,
    // The engine evaluates the screen; the memory remembers the mood the
    // screen just showed.
    private val engine: MoodEngine,
    private val moodMemory: MoodMemory,
    preload: HomePreload,
    blocker: Blocker,
    restrictions: RestrictionMapper,
    private val screenLock: ScreenLock,
    private val blockerHealth: BlockerHealth,
    notifications: NotificationCounts,
    @ApplicationContext private val context: Context,
    internal val plan: PlanRepository,
    themes: ThemeRepository,
    focus: FocusSource,
) : ViewModel() {

    /** Handed to the dock builder. */
    private val ownPackage: String = context.packageName

    /** The welcome belongs to this ViewModel, so it survives a rotation. */
    val firstRun: FirstRunController =
        FirstRunController(
            FirstRunSource(
                prefs = prefsRepository,
                signedIn = sessionRepository.signedIn,
                check = { FirstRunConditions(homeRole.isDefault(), usageAccess.isGranted()) },
            ),
            homeRole = homeRole,
            usageAccess = usageAccess,
            scope = viewModelScope,
        )

    /** Observes the clock while the screen is subscribed. */
    private val tick: StateFlow<Tick> =
        ticker.ticks.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(0),
            ticker.current(),
        )

    val config: StateFlow<FridayConfig> = configRepository.config

    /**
     * The look, re-read on every tick; until the first look arrives, the one
     * computed from the preloaded prefs is shown.
     */
    val themeLook: StateFlow<ThemeLook> = themes.look(tick)
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(0),
            preload.prefs?.let { themes.lookAt(it, config.value, ticker.current()) } ?: ThemeLook.Plain,
        )

    /**
     * This is assigned in init. Anything that reads ui.value, such as mood further down, must be
     * declared after that block, because property initializers run in the order they appear.
     */
    val ui: StateFlow<HomeUiState>

    /**
     * This is the same tick flow, so the clock and the composition never disagree about now.
     */
    val clock: StateFlow<Tick> = tick

    val gestures: StateFlow<HomeGestures>

    private val quietSetLine = TemplateSpeechProvider()

    /**
     * trySend never suspends. Once the buffer is full, further messages are dropped. receiveAsFlow
     * hands each message to one collector only.
     */
    private val messageChannel = Channel<String>(Channel.BUFFERED)
    val messages: Flow<String> = messageChannel.receiveAsFlow()

    /** The latest refusal from the work repository, as a line to show. */
    val refusalLines: Flow<String> = work.refusals
        .mapNotNull { it.lastOrNull() }
        .distinctUntilChanged()
        .mapNotNull { refusal -> refusalLine(context, refusal) }

    /**
     * The day is passed as a lambda, so each tap reads the tick's day at the moment it happens
     * rather than at construction.
     */
    private val taps = TaskTaps(work, { tick.value.day })

    init {
        val userRules = combine(favourites.keys, favourites.limit) { keys, limit -> keys to limit }

        // Rebuilt whenever the favourites, the installed apps, the blocker, the
        // usage or the notification counts change.
        val dock = combine(
            userRules,
            catalog.apps,
            blocker.state,
            usageRepository.usage,
            notifications.state,
        ) { keysAndLimit, catalogApps, blockerSnapshot, usage, _ ->

            val (keys, limit) = keysAndLimit
            // The restriction is filled in afterwards, so the dock order and membership come from
            // buildDock alone.
            val built = buildDock(keys, catalogApps, ownPackage, limit)
            built.copy(
                apps = built.apps.map { app ->
                    val pkg = app.key.packageName
                    // Usage is matched on both package and user serial, so the same app in two
                    // profiles keeps separate minutes. An app with no usage entry today counts as
                    // 0 ms.
                    val activeMs = usage.today.apps
                        .firstOrNull { it.packageName == pkg && it.userSerial == app.key.userSerial }
                        ?.activeMs ?: 0L

                    // Each app's restriction combines its blocker state, its rule, its minutes
                    // today and its key.
                    app.copy(
                        restriction = restrictions.map(
                            blockerSnapshot.states[pkg],
                            blockerSnapshot.rules[pkg],
                            activeMs,
                            app.key,
                        ),
                    )
                },
            )
        }

        val agenda = agendaRepository.agenda

        // The signals of every source, merged into one set.
        val presenceSignals: Flow<Set<PresenceSignal>> =
            if (signalSources.isEmpty()) {
                // Combining an empty list of flows completes without emitting, which would stall
                // every combine below it, so the no-source case has to emit one empty set.
                flowOf(emptySet())
            } else {
                // The sources' sets are unioned, and a signal reported by two sources appears
                // once.
                combine(signalSources.map { it.signals }) { sets -> sets.flatMap { it }.toSet() }
            }

        // A screen-minutes override from the fake signals is passed to screenTileOf along with the
        // real usage.
        val screen = combine(usageRepository.usage, signals.screenMinutesOverride, blocker.state) { usage, minutes, blocks ->
            val locked = blocks.states.values.count { it is LockState.Locked }

            // The label comes from the config copy, singular or counted, with
            // "{n}" replaced by the number of locked apps.
            val note = if (locked > 0) {
                // The config is read at the moment the screen tile is evaluated, not combined, so
                // a config change alone does not rebuild the note. getValue throws if the copy
                // lacks the chosen label key.
                val labels = configRepository.config.value.presence.blocker.copy.labels
                // Every "{n}" is replaced. With three locked apps, "{n} apps locked" becomes "3
                // apps locked". The lambda form inserts the count literally.
                Regex("\\{n\\}").replace(
                    labels.getValue(if (locked == 1) "lockedTileSingle" else "lockedTile"),
                ) { locked.toString() }
            } else {
                null
            }

            // lockedNote stays null when no app is locked.
            screenTileOf(usage, minutes).copy(lockedNote = note)
        }.distinctUntilChanged()

        val planState: Flow<HomePlan> = combine(plan.today, plan.gate) { today, gate ->
            HomePlan(today, gate)
        }.distinctUntilChanged()

        // The typed combine overloads take at most five flows, so the inputs are grouped into
        // nested combines of three and two and destructured again below.
        val inputs = combine(
            combine(config, agenda, sessionRepository.signedIn) { settings, agendaNow, signedIn ->
                Triple(settings, agendaNow, signedIn)
            },
            combine(screen, tick, presenceSignals) { screenTile, now, extra -> Triple(screenTile, now, extra) },
            combine(dock, prefsRepository.prefs, work.view.distinctUntilChanged()) { dockApps, prefs, workView ->
                Triple(dockApps, prefs, workView)
            },
            combine(planState, FocusNowFlow(focus.now).distinctUntilChanged()) { today, focusRunning ->
                today to focusRunning
            },
        ) { (settings, agendaNow, signedIn), (screenTile, now, extra), (dockApps, prefs, workView), (today, focusRunning) ->

            HomeInputs(
                settings,
                agendaNow,
                signedIn,
                screenTile.minutes,
                screenTile.setUp,
                now,
                dockApps,
                prefs.quietUntilEpochMs,
                prefs.name,
                workView,
                prefs.use24Hour ?: DateFormat.is24HourFormat(context),
                prefs.moodOverride,
                prefs.windDown,
                prefs.wake,
                extra,
                screenTile.lockedNote,
                prefs.hiddenRules,
                today,
                focusRunning,
            )
        }

        // Evaluated off the main thread; until the first evaluation resolves,
        // the preload placeholder below is what paints.
        ui = inputs.evaluatedWith(engine, time) { state, next ->
            moodMemory.remember(state.mood, next)
        }.distinctUntilChanged()
            .flowOn(Dispatchers.Default)
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(0),
                evaluateHome(
                    engine,
                    HomeInputs(
                        configRepository.config.value,
                        preload.agenda ?: Agenda.Empty,
                        preload.signedIn ?: false,
                        preload.screen?.minutes ?: 0,
                        preload.screen?.setUp ?: false,
                        ticker.current(),
                        preload.dock ?: DockUi(),
                        preload.prefs?.quietUntilEpochMs ?: 0L,
                        preload.prefs?.name,
                        preload.workView ?: WorkView.Empty,
                        preload.prefs?.use24Hour ?: DateFormat.is24HourFormat(context),
                        preload.prefs?.moodOverride,
                        preload.prefs?.windDown,
                        preload.prefs?.wake,
                        hiddenRules = preload.prefs?.hiddenRules.orEmpty(),
                    ),
                    time.now(),
                ).first,
            )

        // Gestures depend only on prefs. Until prefs arrive, the default HomeGestures is exposed.
        gestures = prefsRepository.prefs
            .map { gesturesFrom(it) }
            .distinctUntilChanged()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(0), HomeGestures())
    }

    /** The mood the screen is showing. */
    val mood: StateFlow<MoodId> = ui.map { it.mood }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(0), ui.value.mood)

    /**
     * Resolve "now" through the same time source the composition uses.
     */
    fun nowEpochMs(): Long = time.now().toEpochMilli()

    // ── Events in ───────────────────────────────────────────────────────────

    /** Keeps the agenda and the work list fresh for as long as it is collected. */
    suspend fun keepFresh(): Unit = coroutineScope {
        // The catalog refresh runs alongside the agenda and work refresh. coroutineScope keeps
        // this call suspended until both finish, and cancelling the caller cancels both.
        launch { catalog.keepFresh() }
        HomeRefresh(agendaRefresher, workSync).keepFresh()
    }

    /**
     * Puts each refused write's line into the meta line, one after another, for as long as it is
     * collected; the route runs it only while resumed, so no refusal is shown to a hidden screen.
     */
    suspend fun rotateLines(meta: MetaLineState) {
        refusalLines.collect(RefusalToastCollector(meta))
    }

    /** "Later" on the plan callout: hides its rule until [PLAN_LATER] from now. */
    fun planLater() {
        // Pressing Later again moves the deadline forward from the new now rather than stacking
        // onto the old one.
        val until = time.now().plus(PLAN_LATER)
        viewModelScope.launch { prefsRepository.hideRule(planCalloutRule, until.toEpochMilli()) }
    }

    /** "Later" on the check-in callout: hides its rule until [PLAN_LATER] from now. */
    fun checkinLater() {
        // This uses the same delay as the plan callout but hides the check-in rule instead.
        val until = time.now().plus(PLAN_LATER)
        viewModelScope.launch { prefsRepository.hideRule(checkinCalloutRule, until.toEpochMilli()) }
    }

    fun moveDockApp(shown: List<AppKey>, from: Int, to: Int, onFailed: () -> Unit) {
        viewModelScope.launch {
            try {
                favourites.move(shown, from, to)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The grid already shows the moved order, so a failed write has
                // to put it back.
                Log.w("HomeViewModel", "dock order not saved: ${e.javaClass.simpleName}")
                // This runs on viewModelScope's main dispatcher, so the caller can touch the grid
                // directly.
                onFailed()
            }
        }
    }

    /**
     * Launches a dock app. The bounds give the opening window a source to grow
     * from.
     */
    fun launch(app: DockApp, bounds: Rect?, sourceView: View?) {
        viewModelScope.launch {
            when (val result = launcher.launch(app.key, LaunchSource.Dock, bounds, sourceView)) {
                // Denied and Ask produce no message here. Only a failed start tells the user.
                LaunchResult.Started, is LaunchResult.Denied, is LaunchResult.Ask -> Unit
                is LaunchResult.Failed -> messageChannel.trySend("Could not open ${app.label}.")
            }
        }
    }

    /**
     * Opens an app chosen outside the dock by package name, in the personal
     * profile. A package that is no longer installed gets a message instead.
     */
    fun launchPackage(packageName: String, view: View?) {
        // This reads the catalog's current value once. Work-profile copies are skipped, so only
        // the personal app matches.
        val app = catalog.apps.value
            .firstOrNull { it.packageName == packageName && !it.isWorkProfile }
        // No launch is attempted for a missing package, and the message is sent at once.
        if (app == null) {
            messageChannel.trySend("That app is not installed any more.")
            return
        }
        viewModelScope.launch {
            when (val result = launcher.launch(app.key, LaunchSource.Shortcut, null, view)) {
                LaunchResult.Started, is LaunchResult.Denied, is LaunchResult.Ask -> Unit
                is LaunchResult.Failed -> messageChannel.trySend("Could not open ${app.label}.")
            }
        }
    }

    fun tap(key: String) {
        viewModelScope.launch {
            // A null result means no command was sent, so no message is shown.
            val sent = taps.tap(TaskId(key)) ?: return@launch
            val task = sent.task
            val command = sent.command
            // Finishing and reopening get different words.
            val finished =
                command is WorkCommand.CompleteTask && completes(sent.view, task, command)
            val reopened = command is WorkCommand.ReopenTask
            // Reopening is checked first. A complete command that does not finish the task
            // produces no message.
            when {
                reopened -> messageChannel.trySend(context.getString(R.string.toast_untick))
                finished -> messageChannel.trySend(leftLine())
            }
        }
    }

    /**
     * An all-clear line when this was the last open task, and otherwise a
     * count of what is left.
     */
    private fun leftLine(): String {
        // Read before this tap's result lands, so this is the list as it stood.
        val left = (ui.value.sheet.open.size - 1).coerceAtLeast(0)
        // With three open tasks before this tap, left is 2 and the plural reads two left. With one
        // or none, the all-clear line is shown.
        return if (left == 0) {
            context.getString(R.string.toast_all_clear)
        } else {
            context.resources.getQuantityString(R.plurals.toast_tasks_left, left, left)
        }
    }

    fun toast(text: String) {
        messageChannel.trySend(text)
    }

    /**
     * Lock the screen. When it cannot, the accessibility health says why.
     */
    fun lockScreen(): LockOutcome = when {
        // Health is consulted only after a failed lock, so a working lock never depends on it.
        screenLock.lock() -> LockOutcome.Locked
        else -> when (blockerHealth.state.value.a11y) {
            AccessibilityHealth.BlockedByAdvancedProtection -> LockOutcome.Blocked
            AccessibilityHealth.GrantedNotRunning -> LockOutcome.Paused
            else -> LockOutcome.NeedsAccessibility
        }
    }

    /** Start a timed quiet hold, as long as the "quietMinutes" token says. */
    fun startQuiet() {
        // The token may be fractional. For example, 25.0 minutes gives 1,500,000 ms, and toLong
        // drops any fraction of a millisecond.
        val minutes = config.value.tokens.springScalar("quietMinutes") ?: DEFAULT_QUIET_MINUTES
        val until = time.now().plusMillis((minutes * MS_PER_MINUTE).toLong())
        // The quiet clock follows the screen's 12- or 24-hour choice as currently shown.
        val line = quietSetLine.fill(
            config.value.presence.copy.quietSet,
            SpeechFacts(
                time = formatClock(until, ZoneId.systemDefault(), ui.value.sheet.use24Hour),
            ),
        )
        // The line is shown before the write lands, because the preference write is asynchronous.
        messageChannel.trySend(line)
        viewModelScope.launch { prefsRepository.setQuietUntil(until.toEpochMilli()) }
    }

    /** End the quiet hold. */
    fun endQuiet() {
        // Zero is the value the preload falls back to when there are no prefs, and it marks no
        // hold.
        viewModelScope.launch { prefsRepository.setQuietUntil(0) }
    }

    /** Hide the lines of a rule until the given instant. */
    fun hideLine(rule: RuleId, until: Instant) {
        viewModelScope.launch { prefsRepository.hideRule(rule.value, until.toEpochMilli()) }
    }

    private companion object {
        const val DEFAULT_QUIET_MINUTES = 60.0
        /**
         * This is an Int, so multiplying it by the Double minutes gives a Double before the
         * conversion to Long.
         */
        const val MS_PER_MINUTE = 60_000
    }
}
