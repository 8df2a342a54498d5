/*
 * Turns the focus engine's state, plus this screen's own setup and running state, into one FocusUi
 * value and draws it. It also drives the app-picker, the grant round trip through system settings,
 * and loading of the scene art. FocusScreens keeps that local state in state flows that the
 * composables collect. Each user action either rewrites those flows or launches an engine call on
 * a main-thread scope. Collectors in the class's init block clear the running-phase state when a
 * session ends and follow the engine's setup origin. The grant round trip has a fixed order:
 * onChip records the waiting switch in away and emits a request, then onResume or backFromSettings
 * re-reads the grants when the user comes back. Scene art is cached by FocusArtKey, and at most
 * one load per key is kept in flight.
 */
package app.friday.feature.focus.screen

import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.WindowInsets
import android.text.format.DateFormat
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.friday.core.config.FocusTokens
import app.friday.core.designsystem.FridayPaneBox
import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import app.friday.core.blocker.FocusScreen
import app.friday.core.common.TimeSource
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.fake.FakeSignals
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.work.TimeTicker
import app.friday.core.focus.FocusEngine
import app.friday.core.focus.FocusGrants
import app.friday.core.focus.FocusSwitch
import app.friday.core.launcher.AppCatalog
import app.friday.domain.plan.PlanRepository
import app.friday.domain.work.TaskTaps
import app.friday.domain.work.WorkRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.LinkedHashSet
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.friday.core.blocker.FocusHost
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.designsystem.currentWindow
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import app.friday.core.config.FridayConfig
import app.friday.core.designsystem.FridayFocusRing
import app.friday.core.focus.FocusState
import java.time.Instant
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.ui.res.stringResource
import app.friday.core.config.MoodId
import app.friday.core.designsystem.MoodTheme
import app.friday.core.designsystem.ScenePalette
import app.friday.feature.focus.R
import app.friday.feature.lock.FocusEmergencyForm
import androidx.compose.runtime.rememberCoroutineScope
import app.friday.domain.work.TaskId
import app.friday.domain.work.rules.Taps
import app.friday.domain.work.rules.isDone
import kotlinx.coroutines.withContext
import app.friday.core.focus.FocusOrigin
import app.friday.core.focus.FocusRules
import app.friday.domain.plan.PlanToday
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.HomeTodos
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import android.content.Intent
import android.provider.Settings
import android.telecom.TelecomManager
import app.friday.core.config.ColorRole
import app.friday.core.config.ColorScheme
import app.friday.core.config.DaySlot
import app.friday.core.config.DaySlots
import app.friday.core.config.FridayColor
import app.friday.core.config.ResolvedPalette
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.theme.ThemeLooks
import java.time.LocalTime
import kotlinx.coroutines.flow.filterNotNull

/** Wide panes fill the available space in a plain box; otherwise the pane uses [FridayPaneBox]. */
@Composable
fun FocusPane(wide: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    if (wide) Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) { content() }
    else FridayPaneBox(modifier, content)
}

/**
 * Builds the key for a focus art draw. Density only counts for wide layouts.
 */
fun artKey(tokens: FocusTokens, light: FocusLight, width: Int, height: Int, wide: Boolean, density: Float) =
    FocusArtKey(
        light,
        width,
        height,
        FocusPlacement.herWidth(tokens, width, height, wide, density),
        wide,
        if (wide) density else 1f,
    )

/**
 * One instance serves the whole app, so its flows, art cache and coroutine scope outlive every
 * composition that shows it.
 */
@Singleton
class FocusScreens @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val engine: FocusEngine,
    private val configs: ConfigRepository,
    private val prefs: PrefsRepository,
    private val ticker: TimeTicker,
    private val signals: FakeSignals,
    private val work: WorkRepository,
    private val plan: PlanRepository,
    private val catalog: AppCatalog,
    private val time: TimeSource,
    private val memory: FocusSetupStore,
) : FocusScreen {

    // State ------------------------------------------------------------------------------

    /** Cached decoded focus art and the load currently in flight for it. */
    @Volatile internal var art: FocusArt? = null
    // Pairs the key of the latest requested load with its Deferred. After a successful load it
    // stays pointing at the completed Deferred. It is reset to null only when the latest load
    // yields no art. Because it is not volatile, reads off the main thread may see a stale pair.
    internal var artLoad: Pair<FocusArtKey, Deferred<FocusArt?>>? = null

    /** Process-lived scope on the main thread. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** The engine's latest grants, observed from the engine. */
    @Volatile internal var latestGrants: FocusGrants? = null

    // Null while no setup card is open. Every setup edit below goes through update or copy on the
    // current value, so an edit never creates a card, and one made while the card is null leaves
    // it null.
    internal val setup = MutableStateFlow<SetupLocal?>(null)
    // Peek, hold and app-list state for the running session; this is not the engine's own session
    // data.
    internal val running = MutableStateFlow(RunningLocal())
    // The one-slot buffer lets tryEmit succeed without suspending while a collector is busy; a
    // second request in that window is dropped.
    private val grantAsks = MutableSharedFlow<GrantRequest>(extraBufferCapacity = 1)
    // The switch whose grant the user left the app to give. Non-null means a return is awaited. It
    // is cleared on coming back, when the home step closes the setup, and when a session ends.
    internal val away = MutableStateFlow<FocusSwitch?>(null)
    // Like grantAsks, this has a single extra slot and is fed only through tryEmit, so signals
    // sent while it is full are lost.
    private val settingsDone = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    // The day is read from the ticker on each call rather than fixed when the object is built, so
    // task taps use the current day even after midnight.
    private val taps = TaskTaps(work, { ticker.current().day })

    val grantRequests: SharedFlow<GrantRequest> = grantAsks

    /** True while the user has been sent away to grant a permission. */
    val grantInApp: StateFlow<Boolean> =
        away.map { it != null }.stateIn(scope, SharingStarted.Eagerly, false)

    // Read-only view of settingsDone. It fires after onResume finds the waiting switch granted, or
    // when resumeWaitingSetup is called.
    val closeGrantSettings: SharedFlow<Unit> = settingsDone

    // Started eagerly, so its value is current even before any UI collects it.
    val setupReady: StateFlow<Boolean> =
        setup.map { it != null }.stateIn(scope, SharingStarted.Eagerly, false)

    // A switch is in this set from the tap until its coroutine finishes. add returns false while
    // the switch is already present, so repeat taps in that window do nothing.
    private val chipsBusy: MutableSet<FocusSwitch> = LinkedHashSet()
    // Holds every hold-progress value as it changes. The setup and running flows only record
    // whether a hold is active, which keeps the fast stream of progress values out of the flows.
    internal val holdProgress: MutableFloatState = mutableFloatStateOf(0f)
    private val holdNow: () -> Float = { holdProgress.floatValue }
    // Null until the loader fills it. appsFlow filters out the nulls, so the picker's app list
    // stays empty until the system packages are known.
    internal val systemApps = MutableStateFlow<SystemApps?>(null)

    init {
        scope.launch {
            // Caching the latest grants lets onChip and the Body's initial value use them without
            // suspending on grantsNow.
            engine.grants.collect { latestGrants = it }
        }
        // Running-phase locals are reset whenever a session ends.
        scope.launch {
            engine.state.map { it.running != null }.distinctUntilChanged().collectLatest { active ->
                if (!active) running.value = RunningLocal()
            }
        }
        // The hold collector runs separately from the collector above. Because of
        // distinctUntilChanged, only the change from running to not running (and the first value)
        // resets the progress.
        scope.launch {
            engine.state.map { it.running != null }.distinctUntilChanged().collect { active ->
                if (!active) holdProgress.floatValue = 0f
            }
        }
        scope.launch {
            engine.state.map { it.running != null }.distinctUntilChanged().collectLatest { active ->
                if (!active) away.value = null
            }
        }
        scope.launch {
            // Clears taps still marked busy so that, once the session ends, no switch stays locked
            // out.
            engine.state.map { it.running != null }.distinctUntilChanged().collect { active ->
                if (!active) chipsBusy.clear()
            }
        }
        // The setup card follows the engine's setup origin: a new origin builds a fresh card, none
        // clears it.
        scope.launch {
            SetupFlow(engine.state).distinctUntilChanged().collectLatest { SetupUpdater(this@FocusScreens)(it) }
        }
        // Settings and the dialer are looked up only while a setup is open, for the app picker.
        scope.launch {
            openingVisible(setup).distinctUntilChanged().collectLatest { SystemAppsLoader(this@FocusScreens)(it) }
        }
        // Once nothing is set up, running or finished, the cached art is let go.
        scope.launch {
            FocusIdleFlow(engine.state).distinctUntilChanged().collect(FocusIdleArtCollector(this@FocusScreens))
        }
    }

    // Returns a ready Deferred for cached art with the same key, or reuses a live load for that
    // key. Otherwise it starts a new load and records it in artLoad. For example, if a 1080x2400
    // key is loading and a request for 1080x1200 comes in, the second load replaces artLoad. When
    // the first load finishes, its key no longer matches artLoad, so it publishes nothing,
    // although its caller still receives the art.
    internal fun artFor(key: FocusArtKey, tokens: FocusTokens): Deferred<FocusArt?> {
        val kept = art?.takeIf { it.key == key }
        val inFlight = artLoad?.takeIf { (artKey, load) -> artKey == key && !load.isCancelled }?.second
        return when {
            kept != null -> CompletableDeferred(kept)
            inFlight == null -> scope.async {
                val loaded = FocusArtLoader.load(context.assets, tokens, key)
                // Only the latest request may publish its art or clear the pending load.
                if (artLoad?.first == key) {
                    // A successful load becomes the shared cache. A failed one clears artLoad, so
                    // the next request for the same key starts over instead of reusing the failed
                    // load.
                    if (loaded != null) art = loaded else artLoad = null
                }
                loaded
            }.also { artLoad = key to it }
            else -> inFlight
        }
    }

    // A caught app raises a peek while a session runs, unless the current peek is still showing it.
    override fun onCaught(packageName: String) {
        // Uses the uptime clock so that peek timing is not thrown off when the wall clock changes.
        val nowMs = SystemClock.uptimeMillis()
        val floor = configs.config.value.tokens.focus.motion.peekMs
        val session = engine.state.value.running
        // A peek is raised only while a session runs, and only when no peek exists or when
        // restartsFor, given the package, the time and the configured peek length, allows a new
        // one.
        val fresh = session != null &&
            running.value.peek.let { it == null || it.restartsFor(packageName, nowMs, floor.toLong()) }
        val label = if (fresh) {
            // The catalog label is preferred. The package manager is asked only when the catalog
            // lacks the package, and that lookup yields null when it fails.
            catalog.apps.value.firstOrNull { it.packageName == packageName }?.label ?: appLabel(packageName)
        } else {
            null
        }
        // When no label can be found, no peek is raised and the current one is left untouched.
        if (label != null) {
            running.update { it.copy(peek = Peek(label, nowMs, packageName)) }
        }
    }

    @Composable
    override fun Content(host: FocusHost, modifier: Modifier) {
        // An enclosing surface already provides a back dispatcher owner, so the body uses it directly.
        if (LocalOnBackPressedDispatcherOwner.current != null) {
            Body(host = host, modifier = modifier)
        } else {
            // No owner is provided: a fresh dispatcher tied to the current lifecycle is supplied to the body.
            val lifecycle = LocalLifecycleOwner.current.lifecycle
            val sink =
                remember(lifecycle) {
                    // Owns a dispatcher bound to the current lifecycle for the body's back handling.
                    object : OnBackPressedDispatcherOwner {
                        override val lifecycle: Lifecycle = lifecycle
                        override val onBackPressedDispatcher: OnBackPressedDispatcher = OnBackPressedDispatcher()
                    }
                }
            CompositionLocalProvider(LocalOnBackPressedDispatcherOwner provides sink) {
                Body(host = host, modifier = modifier)
            }
        }
    }


    @Composable
    override fun Strip(fullHeightPx: Int, modifier: Modifier) {
        // The strip collects the same config, prefs, tick and slot override as the body, so both
        // pick the same day or night light.
        val config by configs.config.collectAsStateWithLifecycle()
        val prefsNow by prefs.prefs.collectAsStateWithLifecycle(initialValue = null)
        val tick by ticker.ticks.collectAsStateWithLifecycle(initialValue = ticker.current())
        val slotOverride by signals.slotOverride.collectAsStateWithLifecycle(initialValue = null)
        val run by running.collectAsStateWithLifecycle()

        val tokens = config.tokens.focus
        val look = remember(tokens) { FocusLook(tokens) }
        val time = tick.instant.atZone(tick.zone).toLocalTime()
        // Without prefs yet, lightOf falls back to its default wake and wind-down times.
        val light = lightOf(config = config, prefs = prefsNow, time = time, override = slotOverride)
        val density = LocalDensity.current.density
        val kind = currentWindow.kind
        val wide = kind.wide

        Box(
            modifier = modifier
                .fillMaxSize()
                .layout { measurable, constraints ->
                    val tight = constraints.copy(minHeight = fullHeightPx, maxHeight = fullHeightPx)
                    // The child is measured at the full screen height, but the strip reports only
                    // the space it was given. For example, with fullHeightPx 2400 and 300 px
                    // available, the scene is laid out 2400 tall, placed at the top, and the strip
                    // takes 300 px.
                    val placeable = measurable.measure(tight)
                    layout(constraints.maxWidth, constraints.maxHeight) { placeable.place(0, 0) }
                },
        ) {
            FocusPane(
                wide = wide,
                modifier = Modifier.background(look.moss),
            ) {
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    val key = artKey(
                        tokens = tokens,
                        light = light,
                        width = constraints.maxWidth,
                        height = constraints.maxHeight,
                        wide = wide,
                        density = density,
                    )
                    // Seeding from the cache lets a strip that reappears with an unchanged size
                    // show its art at once, without an empty first frame.
                    val current = art?.takeIf { cachedItem -> cachedItem.key == key }
                    // Starts from the cached art when its key matches and loads fresh art whenever [key] changes.
                    val artNow by produceState<FocusArt?>(initialValue = current, key1 = key) {
                        // Skips loading when the seeded value already has this key. Otherwise it
                        // awaits the shared load and also writes the result into the cache, which
                        // may be null if loading failed.
                        if (value?.key != key) {
                            val built = artFor(key = key, tokens = tokens).await()
                            art = built
                            value = built
                        }
                    }

                    // A still scene: the closed face, a clock fixed at zero seconds, and no veil.
                    FocusScene(
                        art = artNow,
                        tokens = tokens,
                        look = look,
                        light = light,
                        face = FocusFace.Closed,
                        seconds = { 0f },
                        veil = false,
                    )
                }
            }

            // While the running session's app list is open, the strip is dimmed with the same veil
            // colour at scrim alpha.
            if (run.appsOpen) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(look.veil.copy(alpha = look.alpha.scrim)),
                )
            }
        }
    }



    /**
     * The focus body: the engine's state with the screen's own setup and running locals, turned
     * into [FocusUi] and drawn on its stage over the art. The stage reaches under the status bar,
     * and on the cover under the navigation bar too; the controls stay clear of the latter.
     */
    @Composable
    private fun Body(host: FocusHost, modifier: Modifier) {
        // Kept as a State, not a delegated value, because BodyStage passes it on and Emergency
        // reads it only when the sheet is shown.
        val config = configs.config.collectAsStateWithLifecycle()
        val prefsNow by prefs.prefs.collectAsStateWithLifecycle(initialValue = null)
        val tick by ticker.ticks.collectAsStateWithLifecycle(initialValue = ticker.current())
        val slotOverride by signals.slotOverride.collectAsStateWithLifecycle(initialValue = null)
        val state = engine.state.collectAsStateWithLifecycle()
        val local by setup.collectAsStateWithLifecycle()
        val runState = running.collectAsStateWithLifecycle()
        val view by work.view.collectAsStateWithLifecycle(initialValue = WorkView.empty)
        // The flows are built once per composition of the body, not on every recomposition.
        val todos by remember { todosFlow() }.collectAsStateWithLifecycle(initialValue = emptyList())
        val apps by remember { appsFlow() }.collectAsStateWithLifecycle(initialValue = emptyList())
        // Until the engine emits, the last cached grants are used, or else a FocusGrants built
        // from three true values.
        val grants by engine.grants.collectAsStateWithLifecycle(
            initialValue = latestGrants ?: FocusGrants(true, true, true),
        )
        val sys by systemApps.collectAsStateWithLifecycle()

        val tokens = config.value.tokens.focus
        val look = remember(tokens) { FocusLook(tokens) }
        val light = lightOf(config.value, prefsNow, tick.instant.atZone(tick.zone).toLocalTime(), slotOverride)
        val density = LocalDensity.current
        val wide = currentWindow.kind.wide
        // Re-read when the current peek runs out, so an expired peek closes without other changes.
        val nowMs by produceState(SystemClock.uptimeMillis(), runState.value.peek, tokens) {
            with(FocusScreensBodyNowMsLambda(tokens, runState)) { invoke() }
        }
        // uiOf picks a running, finished, setup or empty UI, in that order of priority. It gets
        // the dialer package so the running app list can put the phone app first.
        val ui = uiOf(
            state.value,
            local,
            runState.value,
            view,
            todos,
            apps,
            grants,
            config.value,
            tick.day,
            nowMs,
            tokens.motion.peekMs.toLong(),
            sys?.dialer,
            holdNow,
        )
        // The actions are rebuilt only when the running id, the engine's setup or the finished
        // flag changes, not on every tick.
        val actions = rememberActions(state.value, ui)
        val seconds = rememberMotionSeconds(enabled = true)
        // A stored preference wins; without one, the device's 12/24-hour setting decides.
        val use24Hour = prefsNow?.use24Hour ?: DateFormat.is24HourFormat(context)
        val clock = remember(tick.zone, use24Hour) { FocusClock(tick.zone, use24Hour) }
        // Both insets are raw pixels. lift pushes the stage up under the status bar, and gap is
        // added below only on the cover host.
        val lift = WindowInsets.statusBars.getTop(density)
        val gap = WindowInsets.navigationBars.getBottom(density)
        // The same bottom inset in dp, so the controls stay above the navigation bar even when the
        // art extends under it.
        val controlsInset = with(density) { gap.toDp() }
        Box(modifier.fillMaxSize().background(look.moss)) {
            BodyStage(
                lift,
                host,
                gap,
                tokens,
                light,
                wide,
                density.density,
                look,
                ui,
                seconds,
                clock,
                tick.instant,
                actions,
                controlsInset,
                state,
                config,
            )
        }
    }

    // The focus body drawn over its art, with the emergency sheet on top of a deep run in the activity host.
    @Composable
    private fun BodyStage(
        lift: Int,
        host: FocusHost,
        gap: Int,
        tokens: FocusTokens,
        light: FocusLight,
        wide: Boolean,
        density: Float,
        look: FocusLook,
        ui: FocusUi,
        seconds: State<Float>,
        clock: FocusClock,
        now: Instant,
        actions: FocusActions,
        controlsInset: Dp,
        state: State<FocusState>,
        config: State<FridayConfig>,
    ) {
        // With lift 80, gap 120 on the cover, and 2000 px available, the stage is measured 2200
        // tall and placed at y = -80. The art then runs 80 px under the status bar and 120 px
        // under the navigation bar.
        BoxWithConstraints(
            Modifier.fillMaxSize().liftBy(lift, if (host == FocusHost.Cover) gap else 0),
        ) {
            val key = artKey(tokens, light, constraints.maxWidth, constraints.maxHeight, wide, density)
            // The key includes the stage's own size. The producer always awaits artFor, which
            // returns the cached art at once when the key still matches.
            val artNow by produceState(art?.takeIf { it.key == key }, key) {
                value = artFor(key, tokens).await()
            }
            FridayFocusRing(look.ink) {
                FocusBody(
                    ui,
                    tokens,
                    look,
                    artNow,
                    light,
                    { seconds.value },
                    clock,
                    now,
                    actions,
                    Modifier.fillMaxSize(),
                    controlsInset,
                )
            }
            // The sheet appears only for a deep session with the emergency flow open, and only in
            // the activity host. The cover and other hosts draw just the body.
            val deepEmergency = state.value.running?.deep == true && state.value.emergencyOpen
            if (deepEmergency && host == FocusHost.Activity) {
                Emergency(config.value, look, state.value.emergencyLeft)
            }
        }
    }

    /** The focus emergency screen: a scrim with the emergency form in a sheet at the bottom. */
    @Composable
    private fun Emergency(
        config: FridayConfig,
        look: FocusLook,
        left: Int,
    ) {
        // Closing and submitting a reason both run in this composition's scope, so they are
        // cancelled if the sheet leaves the composition.
        val scope = rememberCoroutineScope()
        // Closing runs asynchronously in the composition's scope.
        val close = remember(scope, this) {
            { scope.launch { EmergencyCloseAction(this@FocusScreens)() } }
        }

        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Tapping the scrim outside the sheet closes the emergency flow in the same way as the
            // form's close button.
            Scrim(look = look, onClose = { close() })

            // The sheet is themed with the "focused" mood and the emergency palette, so its
            // colours match the running focus body, not the app's current mood.
            MoodTheme(config, MoodId("focused"), true, false) {
                ScenePalette(emergencyPalette(config, look)) {
                    Sheet(look, Modifier.align(Alignment.BottomCenter).navigationBarsPadding(), false) {
                        Box(Modifier.fillMaxWidth()) {
                            // The form gets the blocker presence config, the remaining emergency
                            // count, and a note formatted with that count.
                            FocusEmergencyForm(
                                config.presence.blocker,
                                left,
                                stringResource(R.string.focus_emergency_note, left),
                                { close() },
                                { reason -> scope.launch { EmergencyReasonAction(this@FocusScreens, reason)() } },
                            )
                        }
                    }
                }
            }
        }
    }



    // Maps a tapped word of the setup sentence to a sheet. The verb opens the kind sheet, the task
    // word and the blank word open the picker, and the length word opens the number field seeded
    // with the current minutes. Other words, or a null card, leave the state as it is.
    fun onWord(kind: WordKind) = setup.update { cur ->
        when (kind) {
            WordKind.Verb -> cur?.copy(sheet = SetupSheet.Kind)
            WordKind.What,
            WordKind.Blank -> cur?.copy(sheet = SetupSheet.Pick)
            // The number field starts from the draft's length turned into minutes at the current
            // time, so a length stated as an end time shows as its remaining minutes.
            WordKind.Length -> cur?.copy(number = NumberField.of(FocusSetup.minutes(cur.draft.length, time.now())))
            else -> cur
        }
    }

    // Handles a tap on a switch chip, at most one in flight per switch. The grant check decides
    // whether the tap toggles the switch or sends the user away to grant access.
    fun onChip(fs: FocusSwitch) {
        if (!chipsBusy.add(fs)) return
        scope.launch {
            try {
                // Cached grants are used when present. Otherwise they are fetched once and cached
                // for the next tap.
                val grants = latestGrants ?: engine.grantsNow().also { latestGrants = it }
                when (FocusGrantFlow.tap(grants.of(fs))) {
                    ChipTap.Toggle -> toggle(fs)
                    // Leaving is only started while a setup card is open. A tap that needs a grant
                    // with no card open does nothing.
                    ChipTap.Leave -> if (setup.value != null) {
                        away.value = fs
                        grantAsks.tryEmit(FocusGrantFlow.request(fs))
                    }
                }
            } finally {
                // Runs even when the coroutine fails or is cancelled, so the switch can always be
                // tapped again.
                chipsBusy.remove(fs)
            }
        }
    }

    // Builds the callbacks that FocusBody invokes. Some edit the local flows directly, others
    // launch engine work in this composition's scope.
    @Composable
    private fun rememberActions(state: FocusState, ui: FocusUi): FocusActions {
        val scope = rememberCoroutineScope()
        val launch = remember(this) { { pkg: String -> this@FocusScreens.launchApp(pkg) } }
        // A nested pair of the running id, the engine's setup and whether the UI shows a finished
        // session. The actions are re-created whenever any of these changes.
        val settleable = state.running?.id to state.setup to (ui is FocusUi.Finished)
        return remember(settleable) {
            // The hold callbacks write each progress value to holdProgress but touch a flow only
            // when the hold starts or stops. For example, with hold 0, a value of 0.3 updates the
            // flow; a following 0.6 does not; a final 0 updates it again.
            FocusActions(
                word = WordKindAction(this),
                chip = ChipAction(this),
                begin = { scope.launch { BeginAction(this@FocusScreens)() } },
                holdBegin = { p ->
                    holdProgress.floatValue = p
                    // The flow only records whether a hold is active; the exact progress lives in holdProgress.
                    if ((p > 0f) != ((setup.value?.hold ?: 0f) > 0f)) setup.update { cur -> cur?.copy(hold = p) }
                },
                pickTodo = { todo ->
                    editDraft(closeSheet = true) { FocusSetup.pick(it, todo, time.now()) }
                },
                pickJust = { editDraft(closeSheet = true) { it.copy(what = SetupWhat.Blank) } },
                type = { text -> editDraft(closeSheet = true) { it.copy(what = SetupWhat.Typed(text)) } },
                kind = { deep -> editDraft(closeSheet = true) { it.copy(deep = deep) } },
                closeSheet = { setup.update { cur -> cur?.copy(sheet = null, number = null, query = "") } },
                toggleApp = { pkg ->
                    editDraft(closeSheet = false) { d ->
                        d.copy(allowed = if (pkg in d.allowed) d.allowed - pkg else d.allowed + pkg)
                    }
                },
                onlyApps = { on ->
                    editDraft(closeSheet = false) { it.copy(choice = it.choice.copy(on)) }
                },
                query = { q -> setup.update { it?.copy(query = q) } },
                key = { k ->
                    setup.update { cur -> cur?.copy(number = cur.number?.type(k)) }
                },
                delete = {
                    setup.update { cur -> cur?.copy(number = cur.number?.delete()) }
                },
                applyNumber = ApplyNumberAction(this),
                preset = { value ->
                    setup.update { cur -> cur?.copy(draft = cur.draft.copy(length = value), number = null) }
                },
                closeSetup = { scope.launch { CloseSetupAction(this@FocusScreens)() } },
                holdEnd = { p ->
                    holdProgress.floatValue = p
                    if ((p > 0f) != (running.value.hold > 0f)) running.update { cur -> cur.copy(hold = p) }
                },
                endNow = { scope.launch { EndByHoldAction(this@FocusScreens)() } },
                openApps = { open -> running.update { cur -> cur.copy(appsOpen = open) } },
                launch = launch,
                emergency = { scope.launch { EmergencyOpenAction(this@FocusScreens)() } },
                markDone = { scope.launch { MarkDoneAction(this@FocusScreens)() } },
                backHome = { scope.launch { DismissFinishedAction(this@FocusScreens)() } },
            )
        }
    }

  /** Back from settings: re-read the grants and, if the waiting switch is now granted, signal it. */
  fun onResume() {
    // Does nothing unless a switch is waiting; away is captured before the grants are re-read.
    val waiting = away.value ?: return
    scope.launch {
      val grants = engine.grantsNow().also { latestGrants = it }
      // The signal fires only if the same switch is still waiting after the re-read and is now
      // granted. A changed or cleared wait, or a grant still missing, leaves settings open.
      if (away.value == waiting && grants.of(waiting)) settingsDone.tryEmit(Unit)
    }
  }

  /** Signals that settings are done while a switch is waiting; false when none is waiting. */
  fun resumeWaitingSetup(): Boolean {
    // Fires the signal without checking grants; the caller learns from the result whether anything
    // was waiting.
    if (away.value == null) return false
    settingsDone.tryEmit(Unit)
    return true
  }

  /** Re-reads the grants and applies them to the setup draft for the waiting switch. */
  fun backFromSettings() {
    val waiting = away.value ?: return
    scope.launch {
      val grants = engine.grantsNow().also { latestGrants = it }
      // Rechecked after the suspend, since a session end or the home step may have cleared or
      // replaced the wait in the meantime.
      if (away.value == waiting) comeBack(waiting, grants)
    }
  }

  /** Decides the home step; closing the setup also drops the waiting switch. */
  fun onHome(): HomeStep =
    FocusGrantFlow.home(setupOpen = engine.state.value.setup != null, waiting = away.value != null).also { step ->
      if (step == HomeStep.CloseSetup) {
        // The wait is dropped before the engine closes the setup, so a later return from settings
        // finds nothing to apply.
        away.value = null
        scope.launch { engine.closeSetup() }
      }
    }

  private fun comeBack(waiting: FocusSwitch, grants: FocusGrants) {
    // afterReturn decides how the draft reflects the new grants for the waiting switch. The wait
    // is then cleared whatever the outcome.
    setup.update { local -> local?.copy(draft = FocusGrantFlow.afterReturn(local.draft, waiting, grants)) }
    away.value = null
  }

  private fun toggle(fs: FocusSwitch) {
    val local = setup.value ?: return
    when (fs) {
      // The apps switch does not flip a value; it opens the app sheet, where single apps are
      // toggled.
      FocusSwitch.Apps -> setup.value = local.copy(sheet = SetupSheet.Apps)
      // Calls and notifications are flipped in place, and any open sheet stays open.
      FocusSwitch.Calls -> editDraft(closeSheet = false) {
        it.copy(choice = it.choice.copy(calls = !it.choice.calls))
      }
      FocusSwitch.Notifications -> editDraft(closeSheet = false) {
        it.copy(choice = it.choice.copy(notifications = !it.choice.notifications))
      }
    }
  }

  // Turns the number field into a minutes length. Without a card it stays null, and without an
  // open field nothing changes.
  internal fun applyNumber() = setup.update { local ->
    local ?: return@update null
    val field = local.number ?: return@update local
    // The field applies its typed input to the current minutes. For example, if the draft ends in
    // 40 minutes and the field yields 25, the length becomes Minutes(25) and the field closes.
    val current = FocusSetup.minutes(local.draft.length, time.now())
    local.copy(draft = local.draft.copy(length = SetupLength.Minutes(field.apply(current))), number = null)
  }

  // Applies transform to the draft of an open card. With closeSheet, the sheet is also closed and
  // the search query cleared; otherwise both are kept.
  private fun editDraft(closeSheet: Boolean, transform: (SetupDraft) -> SetupDraft) =
    setup.update { local ->
      local ?: return@update null
      local.copy(
        draft = transform(local.draft),
        sheet = if (closeSheet) null else local.sheet,
        query = if (closeSheet) "" else local.query,
      )
    }

  // Starts a session from the open card. Nothing happens without a card, and nothing is saved when
  // the engine returns null from start.
  internal suspend fun begin() {
    val local = setup.value ?: return
    val now = time.now()
    // The draft is pinned to the current time before the request is built, so the saved values
    // match what the engine was given.
    val draft = FocusSetup.atNow(local.draft, now, local.lastMinutes)
    val request = FocusSetup.request(draft, now)
    engine.start(request) ?: return
    // The minutes to remember: the draft's own minutes, else the last saved value, else 25 when
    // neither exists.
    val minutes = (draft.length as? SetupLength.Minutes)?.minutes ?: local.lastMinutes ?: 25
    val learn = configs.config.value.presence.focus.switches.enabled
    // Remember the started setup for next time, off the main thread.
    withContext(Dispatchers.IO) {
      // The remembered switch choice is worked out from the draft's choice, the stored choice and
      // whether switches are enabled in config.
      memory.save(minutes, draft.allowed, FocusSetup.remembered(draft.choice, memory.choice, learn))
    }
  }

  // Only a finished session linked to a task is handled. Without one the method returns early, and
  // the finished session is not dismissed.
  internal suspend fun markDone() {
    val linked = engine.state.value.finished?.let { it.taskId?.let(::TaskId) } ?: return
    // The tap function returns null for a task already done on that day, and otherwise the next
    // tap state from Taps.next.
    taps.send(linked) { task, view, day -> if (isDone(view, task, day)) null else Taps.next(task, view, day) }
    // Dismissal follows the send, so the finished screen goes away only after the task tap has
    // been sent.
    engine.dismissFinished()
  }

    // ── Setup ──

    internal suspend fun initialSetup(origin: FocusOrigin): SetupLocal {
        // Builds the first card for a new setup origin, drawing on the origin's task, the
        // remembered values and the switch config.
        val now = time.now()
        // An origin with a task: look it up among today's to-dos, falling back to the work view.
        val todo = runCatching {
            // When the lookup throws, the result is swallowed and the card opens with no task, not
            // with an error.
            origin.taskId?.let { id -> todosNow().firstOrNull { it.id == id } ?: todoFromView(id, origin) }
        }.getOrNull()
        // All three remembered values are read in one hop to the IO dispatcher.
        val (last, stored, allowed) = withContext(Dispatchers.IO) {
            Triple(memory.lastMinutes, memory.choice, memory.allowed)
        }
        val switches = configs.config.value.presence.focus.switches.enabled
        // The stored choice is passed through the config's switch setting before it seeds the
        // draft.
        val choice = FocusRules.chosen(stored, switchesOn = switches)
        val draft = FocusSetup.initial(origin, todo, last, choice, allowed, now)
        // The last minutes are kept beside the draft, so begin can fall back to them when the
        // draft has no minutes length.
        return SetupLocal(draft, lastMinutes = last)
    }

    /** Resolve a focused task from the live work snapshot when [todosNow] does not list it.
     * Null when the task is unknown or already done. */
    private suspend fun todoFromView(id: String, origin: FocusOrigin): FocusTodo? {
        // Takes the current snapshot of the work view once, not a stream.
        val view = work.view.first()
        val task = view.task(TaskId(id)) ?: return null
        // A task with a done time is treated as unknown, so a finished task never seeds a new
        // setup.
        if (task.doneAt != null) return null
        return FocusTodo(
            id = task.id.value, title = task.title,
            blockId = origin.blockId, blockEnd = origin.blockEnd,
            minutes = task.estimateMin,
        )
    }

    // ── To-dos, built with the HomeTodos rules ──

    private suspend fun todosNow(): List<FocusTodo> {
        val view = work.view.first()
        return todosOf(view, plan.today.value, ticker.current().day, time.now())
    }

    // Emits again whenever the work view, today's plan or the clock tick changes, so slices that
    // end drop out as time passes.
    private fun todosFlow(): Flow<List<FocusTodo>> =
        combine(work.view, plan.today, ticker.ticks) { view, today, tick ->
            todosOf(view, today, tick.day, tick.instant)
        }

    /** Open to-dos of [day], each with its earliest plan slice that has not ended yet and the task estimate. */
    private fun todosOf(
        view: WorkView,
        today: PlanToday?,
        day: LocalDate,
        now: Instant,
    ): List<FocusTodo> {
        // Plan times are read in the plan's zone; with no plan, the device's zone is used.
        val zone = today?.zone ?: ZoneId.systemDefault()
        // Plan blocks count only when the plan is for the same day as the list. A plan from
        // another day contributes no rows and no planned ids.
        val rows = (today?.takeIf { it.day == day }?.card?.blocks).orEmpty()
        // The ids of tasks that have a plan block today, given to HomeTodos.
        val planned = rows.mapNotNull { it.taskId }.map(::TaskId).toSet()
        return HomeTodos.of(view, day, zone, planned).open.map { todo ->
            val mine = rows.filter { it.taskId == todo.task.id.value }
            // Blocks missing a start or an end time are skipped, and so are blocks already over.
            // The earliest start among the rest wins. For example, with slices 09:00–10:00 and
            // 14:00–15:00, at 10:30 the 14:00 slice is chosen, and at 09:30 the 09:00 slice.
            val slice = mine.mapNotNull { b ->
                val s = b.startTime ?: return@mapNotNull null
                val e = b.endTime ?: return@mapNotNull null
                Triple(b, day.atTime(s).atZone(zone).toInstant(), day.atTime(e).atZone(zone).toInstant())
            }.filter { (_, _, end) -> end.isAfter(now) }
                .minByOrNull { (_, start, _) -> start }
            // A to-do with no slice left keeps null block fields but still carries its estimate.
            FocusTodo(
                id = todo.task.id.value, title = todo.task.title,
                blockId = slice?.first?.blockId, blockStart = slice?.second, blockEnd = slice?.third,
                minutes = todo.task.estimateMin,
            )
        }
    }


    /** Every launchable app, minus Friday, the system Settings, the default dialer and work-profile
     *  apps, one row per package, sorted. */
    private fun appsFlow(): Flow<List<AppRow>> =
        combine(catalog.apps, systemApps.filterNotNull()) { all, sys ->
            val banned = setOfNotNull(context.packageName, sys.settings, sys.dialer)
            // Rows are filtered in this order: banned packages first, then work-profile rows, then
            // repeated packages, keeping the first row for each. The rest are sorted by label.
            all.asSequence()
                .filter { it.packageName !in banned }
                .filter { !it.isWorkProfile }
                .distinctBy { it.packageName }
                .map { AppRow(it.packageName, it.label) }
                .sortedBy { it.label }
                .toList()
        }

    // Returns the package of the activity that handles the Settings action, or null when none
    // resolves.
    internal fun settingsPackage(): String? {
        val i = Intent(Settings.ACTION_SETTINGS)
        return context.packageManager.resolveActivity(i, 0)?.activityInfo?.packageName
    }

    // Null when no telecom service or default dialer is available.
    internal fun dialerPackage(): String? =
        context.getSystemService(TelecomManager::class.java)?.defaultDialerPackage

    /** The installed app's label for [packageName], or null if it can't be read. */
    private fun appLabel(packageName: String): String? = runCatching {
        // Any lookup failure, such as an uninstalled package, becomes null through runCatching.
        val pm = context.packageManager
        @Suppress("DEPRECATION")
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    }.getOrNull()

    /** Opens one of a session's allowed apps and closes the app list. */
    private fun launchApp(packageName: String) {
        // When a package has no launch intent, nothing happens and the app list stays open.
        val launch = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        running.update { it.copy(appsOpen = false) }
        // The start uses the application context, not an activity, hence the new-task flag.
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The system Settings and default dialer packages, kept out of the app list. */
    internal data class SystemApps(val settings: String?, val dialer: String?)

    // Picks one UI from the inputs. A running session wins over a finished one, a finished one
    // over an open setup card, and with none of these the UI is None.
    private fun uiOf(
        state: FocusState,
        local: SetupLocal?,
        run: RunningLocal,
        view: WorkView,
        todos: List<FocusTodo>,
        apps: List<AppRow>,
        grants: FocusGrants,
        config: FridayConfig,
        day: LocalDate,
        nowMs: Long,
        peekMs: Long,
        phoneApp: String?,
        hold: () -> Float,
    ): FocusUi {
        val session = state.running
        val finished = state.finished
        return when {
            session != null -> {
                val s = session
                // The linked task's current title is shown when the work view has it; otherwise
                // the session's own label.
                val title = s.taskId?.let { view.task(TaskId(it))?.title } ?: s.label
                val shown = if (run.appsOpen) {
                    // When the list is open, the phone app comes first, then the allowed apps
                    // sorted by catalog label. The list is de-duplicated, and any package the
                    // catalog does not list is dropped.
                    val byPkg = catalog.apps.value.associate { it.packageName to it.label }
                    (listOfNotNull(phoneApp) + s.allowed.sortedBy { byPkg[it] }).distinct().mapNotNull { pkg ->
                        byPkg[pkg]?.let { AppRow(pkg, it) }
                    }
                } else {
                    null
                }
                // The peek is shown only while showing holds at the later of the live uptime and
                // nowMs, so a stale nowMs cannot keep an expired peek on screen.
                FocusUi.Running(
                    session = s,
                    leftMs = state.leftMs,
                    switches = state.switches,
                    todoTitle = title,
                    emergencyLeft = state.emergencyLeft,
                    peek = run.peek?.takeIf { it.showing(SystemClock.uptimeMillis().coerceAtLeast(nowMs), peekMs) }?.label,
                    hold = run.hold,
                    apps = shown,
                    holdNow = hold,
                )
            }
            finished != null -> {
                val f = finished
                val taskId = f.taskId?.let { TaskId(it) }
                val task = taskId?.let { view.task(it) }
                // Mark-done is offered only when the linked task still exists and is not done for
                // the given day.
                val taskOpen = task != null && !isDone(view, task, day)
                FocusUi.Finished(
                    session = f,
                    todoTitle = task?.title ?: f.label,
                    canMarkDone = taskOpen,
                    callsStillOn = state.callsStillOn,
                    held = state.held,
                )
            }
            // The setup UI also carries the emergency per-day limit and whether switches are
            // enabled, both read from config.
            local != null -> FocusUi.Setup(
                draft = local.draft,
                todos = todos,
                apps = apps,
                grants = grants,
                sheet = local.sheet,
                number = local.number,
                query = local.query,
                hold = local.hold,
                emergencyPerDay = config.presence.focus.emergency.maxPerDay,
                holdNow = hold,
                switchesOn = config.presence.focus.switches.enabled,
            )
            else -> FocusUi.None
        }
    }

    companion object {

        /** Measures the content [px] + [below] taller than the space given and shifts it up by [px];
         *  a no-op when both are zero or less. */
        internal fun Modifier.liftBy(px: Int, below: Int = 0): Modifier = if (px <= 0 && below <= 0) this else
            layout { measurable, constraints ->
                val tall = constraints.maxHeight + px + below
                // For example, with px 80, below 0 and a maximum height of 2000, the child is
                // measured 2080 tall at a fixed height and placed 80 px up, so its bottom still
                // lines up with the box's bottom.
                val child = measurable.measure(constraints.copy(minHeight = tall, maxHeight = tall))
                layout(constraints.maxWidth, constraints.maxHeight) { child.place(0, -px) }
            }

        /** Whether Focus shows its day or night light at [time].
         *  A valid [override] slot id wins; otherwise the slot comes from the countryside theme's
         *  [DaySlots], with wake and wind-down times from [prefs] (7:00 and 23:00 without them).
         *  Night and WindDown read as night, every other slot as day. */
        fun lightOf(config: FridayConfig, prefs: Prefs?, time: LocalTime, override: String?): FocusLight {
            // An override id that DaySlot does not recognise is ignored, and the time-based slot
            // decides instead.
            override?.let { DaySlot.fromId(it)?.let { s ->
                return if (s == DaySlot.Night || s == DaySlot.WindDown) FocusLight.Night else FocusLight.Day
            } }
            // When wind-down is at its 23:00 default, any time from 23:00 on falls into a slot
            // chosen by DaySlots, with the countryside theme's slots if it defines them.
            val wake = prefs?.let { ThemeLooks.wake(it, config) } ?: LocalTime.of(7, 0)
            val windDown = prefs?.let { ThemeLooks.windDown(it, config) } ?: LocalTime.of(23, 0)
            val slot = DaySlots.of(config.tokens.themes?.countryside?.slots).at(time, wake, windDown)
            return if (slot == DaySlot.Night || slot == DaySlot.WindDown) FocusLight.Night else FocusLight.Day
        }

        /**
         * The palette the Emergency control and its sheet render in: the dark "focused" mood palette
         * with ink, muted, tile and button ink taken from [look], plus the countryside theme's late
         * colour when it defines one.
         */
        internal fun emergencyPalette(config: FridayConfig, look: FocusLook): ResolvedPalette {
            // Starts from the dark palette for the "focused" mood and overrides selected roles
            // with the focus tokens' colours.
            val base = config.palette(MoodId("focused"), ColorScheme.Dark)
            // The countryside theme's late colour, if set and parseable.
            val contrast = config.tokens.themes?.countryside?.colors?.late?.let { FridayColor.parse(it) }
            // checkNotNull throws IllegalStateException if an ink, muted or moss token does not
            // parse. The tile keeps the ink's RGB and replaces only its alpha byte. A missing or
            // unparseable late colour is left out of the map, so the base keeps its own.
            return base.with(
                listOfNotNull(
                    ColorRole.Ink to checkNotNull(FridayColor.parse(look.tokens.colors.ink)),
                    ColorRole.Muted to checkNotNull(FridayColor.parse(look.tokens.colors.muted)),
                    // Ink at about 10% alpha.
                    ColorRole.Tile to FridayColor((checkNotNull(FridayColor.parse(look.tokens.colors.ink)).argb and 0xffffff) or 0x1a000000),
                    ColorRole.BtnInk to checkNotNull(FridayColor.parse(look.tokens.colors.moss)),
                    contrast?.let { ColorRole.Late to it },
                ).toMap(),
            )
        }
    }
}
