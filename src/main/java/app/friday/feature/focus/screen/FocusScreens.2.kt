package app.friday.feature.focus.screen

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import app.friday.core.blocker.FocusScreen
import app.friday.core.common.TimeSource
import app.friday.core.config.FocusTokens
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

@Singleton
class FocusScreens @Inject constructor(
    @ApplicationContext private val context: Context,
    private val engine: FocusEngine,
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
    @Volatile private var art: FocusArt? = null
    private var artLoad: Pair<FocusArtKey, Deferred<FocusArt?>>? = null

    /** Process-lived scope on the main thread. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** The engine's latest grants, observed from the engine. */
    @Volatile private var latestGrants: FocusGrants? = null

    private val setup = MutableStateFlow<SetupLocal?>(null)
    private val running = MutableStateFlow(RunningLocal())
    /**
     * One extra buffer slot lets tryEmit hand a request to a slow collector without suspending the
     * caller.
     */
    private val grantAsks = MutableSharedFlow<GrantRequest>(extraBufferCapacity = 1)
    private val away = MutableStateFlow<FocusSwitch?>(null)
    private val settingsDone = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val taps = TaskTaps(work, { ticker.current().day })

    val grantRequests: SharedFlow<GrantRequest> = grantAsks

    /** True while the user has been sent away to grant a permission. */
    val grantInApp: StateFlow<Boolean> =
        away.map { it != null }.stateIn(scope, SharingStarted.Eagerly, false)

    val closeGrantSettings: SharedFlow<Unit> = settingsDone

    /**
     * Eager sharing keeps value current even before anything collects.
     */
    val setupReady: StateFlow<Boolean> =
        setup.map { it != null }.stateIn(scope, SharingStarted.Eagerly, false)

    private val chipsBusy: MutableSet<FocusSwitch> = LinkedHashSet()
    private val holdProgress: MutableFloatState = mutableFloatStateOf(0f)
    private val holdNow: () -> Float = { holdProgress.floatValue }
    private val systemApps = MutableStateFlow<SystemApps?>(null)

    init {
        scope.launch {
            engine.grants.collect { latestGrants = it }
        }
        // Running-phase locals are reset whenever a session ends.
        scope.launch {
            // distinctUntilChanged makes this reset fire only when a session starts or ends, plus
            // the first emission, so idle state is also cleared at startup.
            engine.state.map { it.running != null }.distinctUntilChanged().collectLatest { active ->
                if (!active) running.value = RunningLocal()
            }
        }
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
            engine.state.map { it.running != null }.distinctUntilChanged().collect { active ->
                if (!active) chipsBusy.clear()
            }
        }
    }

    private fun artFor(key: FocusArtKey, tokens: FocusTokens): Deferred<FocusArt?> {
        val kept = art?.takeIf { it.key == key }
        // An in-flight load is reused only for the same key and only while it has not been
        // cancelled; otherwise a new load starts.
        val inFlight = artLoad?.takeIf { (artKey, load) -> artKey == key && !load.isCancelled }?.second
        return when {
            // Cached art is wrapped in an already completed Deferred so callers await a hit and a
            // miss the same way.
            kept != null -> CompletableDeferred(kept)
            inFlight == null -> scope.async {
                val loaded = FocusArtLoader.load(context.assets, tokens, key)
                // Only the latest request may publish its art or clear the pending load.
                if (artLoad?.first == key) {
                    if (loaded != null) art = loaded else artLoad = null
                }
                loaded
            }.also { artLoad = key to it }
            else -> inFlight
        }
    }

    // A caught app raises a peek while a session runs, unless the current peek is still showing it.
    override fun onCaught(packageName: String) {
        // uptimeMillis is monotonic and ignores wall-clock changes, so peek timing is unaffected
        // when the user changes the clock.
        val nowMs = SystemClock.uptimeMillis()
        val floor = configs.config.value.tokens.focus.motion.peekMs
        val session = engine.state.value.running
        // A caught app is ignored entirely when no session runs, and an existing peek is replaced
        // only when restartsFor allows it.
        val fresh = session != null &&
            running.value.peek.let { it == null || it.restartsFor(packageName, nowMs, floor) }
        val label = if (fresh) {
            // The catalog label is preferred, and appLabel is the fallback for packages the
            // catalog does not list.
            catalog.apps.value.firstOrNull { it.packageName == packageName }?.label ?: appLabel(packageName)
        } else {
            null
        }
        if (label != null) {
            // A new peek cancels any settle toward zero that was in progress.
            running.update { it.copy(peek = Peek(label, nowMs, packageName), settlingToZero = false) }
        }
    }

}
