/*
 * Runs the launcher's only screen and decides, on every recomposition, whether the home pages or a
 * full-screen focus host fill it. Injected repositories and activity-scoped view models are
 * bundled into RootDeps and handed to FridayRoot. The focus engine's state switches the screen
 * over to FocusLockHost or FocusActivityHost, and the blocker's lock intents and HOME intents
 * arrive through onCreate and onNewIntent. Those intents become values in lockRequest and
 * lockDuringFocus, or home resets. The saved state of every home page lives under one key, so it
 * can be wiped in one step when a session starts or HOME closes setup.
 */
package app.friday

import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.friday.core.auth.AuthRepository
import app.friday.core.blocker.Blocker
import app.friday.core.blocker.BlockerHealth
import app.friday.core.blocker.DistractingApps
import app.friday.core.blocker.FocusLockPages
import app.friday.core.blocker.FocusScreen
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.session.SessionRepository
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.data.work.WorkSync
import app.friday.core.designsystem.KeyRules
import app.friday.core.focus.FocusEngine
import app.friday.core.launcher.AppCatalog
import app.friday.core.launcher.AppLauncher
import app.friday.core.launcher.DockLimit
import app.friday.core.launcher.HomeResets
import app.friday.core.launcher.HomeRole
import app.friday.core.launcher.MemoryTrimmer
import app.friday.core.launcher.classifyHomeIntent
import app.friday.core.network.ServerClock
import app.friday.core.usage.UsageAccess
import app.friday.debug.AppsDebugViewModel
import app.friday.debug.AuthHarnessViewModel
import app.friday.debug.DebugDeps
import app.friday.debug.DebugFakeData
import app.friday.debug.DebugRoot
import app.friday.debug.DesignGalleryViewModel
import app.friday.feature.drawer.DrawerViewModel
import app.friday.feature.focus.page.FocusPageViewModel
import app.friday.feature.focus.screen.FocusGrantFlow
import app.friday.feature.focus.screen.FocusScreens
import app.friday.feature.focus.screen.HomeStep
import app.friday.feature.goals.GoalsViewModel
import app.friday.feature.home.HomePreload
import app.friday.feature.home.HomeViewModel
import app.friday.feature.home.rememberHomeHostState
import app.friday.feature.hub.HubViewModel
import app.friday.feature.notebook.NotebookViewModel
import app.friday.feature.screentime.ScreenTimeViewModel
import app.friday.feature.settings.AppVersion
import app.friday.feature.settings.DebugEntries
import app.friday.feature.settings.SettingsDeps
import app.friday.feature.talk.TalkViewModel
import app.friday.feature.tasks.TasksViewModel
import app.friday.focus.FocusActivityHost
import app.friday.focus.FocusLockHost
import app.friday.focus.FocusLockRoute
import app.friday.focus.focusLockRoute
import app.friday.nav.Destination
import app.friday.nav.FridayRoot
import app.friday.nav.RootDeps
import app.friday.plan.PlanController
import app.friday.settings.AppAccountController
import app.friday.settings.FakeDataPage
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import java.time.Instant
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The launcher's single activity. It hosts the home pages through [FridayRoot],
 * and hands the whole screen to the focus hosts while a session runs or its
 * setup is shown. The splash holds until the startup reads that decide the
 * first frame are ready.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var blocker: Blocker
    @Inject lateinit var blockerHealth: BlockerHealth
    @Inject lateinit var appCatalog: AppCatalog
    @Inject lateinit var preload: HomePreload
    @Inject lateinit var prefs: PrefsRepository
    /**
     * Both are dagger Lazy, so neither instance is built until its first get; auth is passed on to
     * AppAccountController still wrapped.
     */
    @Inject lateinit var auth: Lazy<AuthRepository>
    @Inject lateinit var sessions: SessionRepository
    @Inject lateinit var workSync: Lazy<WorkSync>
    @Inject lateinit var themes: ThemeRepository
    @Inject lateinit var debugData: DebugFakeData
    @Inject lateinit var serverClock: ServerClock
    @Inject lateinit var focus: FocusEngine
    @Inject lateinit var focusScreen: FocusScreen
    @Inject lateinit var focusScreens: FocusScreens
    @Inject lateinit var lockPages: FocusLockPages
    @Inject lateinit var usageAccess: UsageAccess
    @Inject lateinit var dockLimit: DockLimit
    @Inject lateinit var launcher: AppLauncher
    @Inject lateinit var memoryTrimmer: MemoryTrimmer
    @Inject lateinit var plan: PlanController
    @Inject lateinit var distracting: DistractingApps
    @Inject lateinit var homeRole: HomeRole
    @Inject lateinit var homeResets: HomeResets

    /**
     * Each delegate creates its view model on first access and keeps it across configuration
     * changes, so the same instances reach RootDeps on every recomposition.
     */
    private val home: HomeViewModel by viewModels()
    private val drawer: DrawerViewModel by viewModels()
    private val harness: AuthHarnessViewModel by viewModels()
    private val gallery: DesignGalleryViewModel by viewModels()
    private val apps: AppsDebugViewModel by viewModels()
    private val screenTime: ScreenTimeViewModel by viewModels()
    private val tasks: TasksViewModel by viewModels()
    private val hub: HubViewModel by viewModels()
    private val focusPage: FocusPageViewModel by viewModels()
    private val goals: GoalsViewModel by viewModels()
    private val talk: TalkViewModel by viewModels()
    private val notebook: NotebookViewModel by viewModels()

    // Where the in-app grant settings page sits on the stack, or null when
    // none is open; tracked so leaving it sends focus screens back once.
    internal var grantPageIndex: Int? = null

    // Set in onStop, cleared in onResume: tells a HOME intent delivered to a
    // visible activity apart from one that brings it back.
    private var stoppedSinceResume = false

    // Package the launcher should show its lock page for.
    internal val lockRequest = MutableStateFlow<String?>(null)

    // Destination the launcher should open.
    internal val openRequest = MutableStateFlow<Destination?>(null)

    // Package whose lock page is shown over a running focus session.
    internal val lockDuringFocus = MutableStateFlow<String?>(null)

    // Fires when the saved state of the home pages must be dropped.
    private val dropPages = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * Built lazily because injected fields are not set when the activity is constructed;
     * distinctUntilChanged keeps changes to other prefs from re-emitting.
     */
    private val showStatusBar: Flow<Boolean> by lazy {
        prefs.prefs.map { it.showStatusBar }.distinctUntilChanged()
    }

    /**
     * True when the stored flag is on or fake data is in use, so stored false with fake true still
     * gives true; the same lazy flow goes to both RootDeps and SettingsDeps.
     */
    private val notebookOn: Flow<Boolean> by lazy {
        combine(prefs.prefs, debugData.useFake) { stored, fake -> stored.notebookOn || fake }
            .distinctUntilChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen must be installed before super.onCreate for its theme to be applied.
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)
        applyWindowOrientation(dockLimit)
        // Routes a lock or focus action that cold-started the activity; intents delivered later go
        // through onNewIntent.
        handleLockIntent(intent)
        enableEdgeToEdge()

        // Keep the splash until the preload and the focus engine have both
        // delivered their first values.
        splash.setKeepOnScreenCondition {
            !preload.ready.value || !focus.ready.value
        }
        lifecycleScope.launch {
            // setContent waits for the preload to return, so Content can read preload.prefs for
            // the first frame.
            preload.run()
            setContent { Content() }
        }
        lifecycleScope.launch {
            focusScreens.grantRequests.collect(GrantRequestCollector(this@MainActivity))
        }
        lifecycleScope.launch {
            // Only running/not-running transitions get through; whenever the session is not
            // running, any lock page shown over it is closed. closeFocusLock returns at once if
            // none is open.
            focus.now
                .map { it != null }
                .distinctUntilChanged()
                .collect { running ->
                    if (!running) closeFocusLock()
                }
        }
    }

    /**
     * Picks what fills the screen. It draws nothing until the focus engine is ready, then shows a
     * focus host during a session or setup, and the home root otherwise.
     */
    @Composable private fun Content() {
        val ready by focus.ready.collectAsStateWithLifecycle()
        val focusState by focus.state.collectAsStateWithLifecycle()
        val focusLock by lockDuringFocus.collectAsStateWithLifecycle()
        val setupReady by focusScreens.setupReady.collectAsStateWithLifecycle()
        val grantInApp by focusScreens.grantInApp.collectAsStateWithLifecycle()
        val pages = rememberSaveableStateHolder()
        // A finished session still counts, so its end screen stays in the focus host rather than
        // falling back to home.
        val session = focusState.running != null || focusState.finished != null
        // Both effects come before the early returns, so they stay active while the engine is not
        // ready and while a focus host is shown; a session starting wipes the home pages' state.
        LaunchedEffect(session) {
            if (session) pages.removeState(PAGES)
        }
        // Keyed on the holder so the collector starts once; the buffer lets tryEmit in onNewIntent
        // succeed without suspending.
        LaunchedEffect(pages) {
            dropPages.collect { pages.removeState(PAGES) }
        }
        if (!ready) return
        // While the grant settings page is open in-app, setup is hidden so the home tree can show
        // that Settings destination.
        val showSetup = focusState.setup != null && setupReady && !grantInApp
        if (session || showSetup) {
            val lockPkg = focusLock
            // The lock host needs a running session; a pending lock package with only a finished
            // session falls through to FocusActivityHost.
            if (lockPkg != null && focusState.running != null) {
                val config by home.config.collectAsStateWithLifecycle()
                FocusLockHost(
                    lockPkg,
                    config,
                    blocker,
                    appCatalog,
                    launcher,
                    prefs,
                    themes,
                    ::closeFocusLock,
                )
            } else {
                FocusActivityHost(focusScreen)
            }
            return
        }
        val hostState = rememberHomeHostState()
        val debugDeps = DebugDeps(
            harness,
            gallery,
            apps,
            homeRole,
            homeResets,
            { harness.signIn(this@MainActivity) },
        )
        val deps = RootDeps(
            home,
            drawer,
            hostState,
            homeResets,
            screenTime,
            { config ->
                SettingsDeps(
                    prefs,
                    config,
                    homeRole,
                    usageAccess,
                    AppAccountController(auth, sessions, if (BuildConfig.DEBUG) debugData else null),
                    AppVersion(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE.toLong()),
                    { DateFormat.is24HourFormat(this@MainActivity) },
                    appCatalog,
                    if (BuildConfig.DEBUG) DebugEntries(
                        { FakeDataPage(debugData, prefs, config) },
                        { onBack -> DebugRoot(debugDeps, onBack) },
                    ) else null,
                    blockerHealth,
                    blocker,
                    distracting,
                    {
                        // Launched in lifecycleScope, so the request is cancelled if the activity
                        // is destroyed.
                        lifecycleScope.launch { requestDispatchSync(this@MainActivity) }
                    },
                    {
                        // Server time when known, device time otherwise.
                        val now = serverClock.now() ?: Instant.now()
                        // Either instant is converted to a wall-clock time in the device's zone.
                        now.atZone(ZoneId.systemDefault()).toLocalTime()
                    },
                    notebookOn,
                    themes.shown,
                    LatestShownThemeId(this@MainActivity),
                )
            },
            tasks,
            goals,
            showStatusBar,
            preload.prefs?.showStatusBar ?: false,
            launcher,
            blocker,
            appCatalog,
            prefs,
            lockRequest,
            openRequest,
            focusScreens.closeGrantSettings,
            ::onStack,
            talk,
            plan,
            notebook,
            hub,
            notebookOn,
            if (BuildConfig.DEBUG) debugData.hubScene else flowOf(null),
            themes,
            focusPage,
            { origin ->
                lifecycleScope.launch { openFocusSetup(this@MainActivity, origin) }
            },
        )
        // Every home page saves its state under the single PAGES key, which is what lets
        // removeState(PAGES) wipe them all at once.
        pages.SaveableStateProvider(PAGES) {
            FridayRoot(deps)
        }
    }

    // Called whenever the navigation stack changes; follows the in-app grant
    // settings page and returns to the focus screens once it is left.
    internal fun onStack(size: Int, top: Destination?) {
        // Outside the in-app grant flow there is no page to follow, so any stored index is
        // cleared.
        if (!focusScreens.grantInApp.value) {
            grantPageIndex = null
            return
        }
        // Only a Settings destination opened for focus counts as the grant page.
        val grantOnTop = (top as? Destination.Settings)?.forFocus == true
        // FocusGrantFlow decides the new index and whether to come back; this method only stores
        // the index and acts on comeBack.
        val next = FocusGrantFlow.stackChanged(grantPageIndex, size, grantOnTop)
        grantPageIndex = next.index
        if (next.comeBack) {
            focusScreens.backFromSettings()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Called only for changes the activity handles without being recreated, so the orientation
        // must be reapplied here as well as in onCreate.
        applyWindowOrientation(dockLimit)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys that KeyRules does not treat as back keep their default handling.
        if (!KeyRules.goesBack(keyCode, event.metaState)) {
            return super.onKeyDown(keyCode, event)
        }
        // Tracking the down event is what makes isTracking true in onKeyUp; returning true
        // consumes it.
        event.startTracking()
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (!KeyRules.goesBack(keyCode, event.metaState)) {
            return super.onKeyUp(keyCode, event)
        }
        // Back fires on release only when the down was tracked and not canceled, and both events
        // are consumed so the default back handling does not also run.
        if (event.isTracking && !event.isCanceled) {
            onBackPressedDispatcher.onBackPressed()
        }
        return true
    }

    override fun onStop() {
        super.onStop()
        // Set after super so the flag reflects a completed stop.
        stoppedSinceResume = true
    }

    override fun onResume() {
        super.onResume()
        stoppedSinceResume = false
        blockerHealth.refresh()
        // Tells the blocker the launcher itself is now in front, with the current wall time,
        // before the asynchronous refresh.
        blocker.onForeground(packageName, System.currentTimeMillis())
        lifecycleScope.launch { blocker.refresh() }
        focusScreens.onResume()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (handleLockIntent(intent)) return
        // Pressing HOME while already on the launcher skips onStop, so wasResumed is true; coming
        // back from another app ran onStop, so it is false.
        val wasResumed = !stoppedSinceResume
        // A null result means the intent is not a home reset and nothing below runs.
        val reset = classifyHomeIntent(intent.action, intent.categories, wasResumed)
        if (reset != null) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "HOME reset: $reset")
            }
            // A reset notifies the blocker, closes any lock page and asks the focus screens how to
            // react, in that order, before the reset is emitted.
            blocker.onHomeShown()
            closeFocusLock()
            // When HOME closes setup, the grant page index is forgotten and the home pages' saved
            // state is dropped.
            if (focusScreens.onHome() == HomeStep.CloseSetup) {
                grantPageIndex = null
                dropPages.tryEmit(Unit)
            }
            homeResets.emit(reset)
        }
    }

    // Handles the lock and focus actions sent by the blocker; returns true
    // when the intent was one of them.
    private fun handleLockIntent(fired: Intent?): Boolean {
        if (fired == null) return false
        return when (fired.action) {
            "app.friday.SHOW_LOCK" -> {
                val blocked = fired.getStringExtra("blockedPackage")
                // The route depends on whether a focus session is currently running and on the
                // blocked package.
                when (focusLockRoute(focus.now.value, blocked)) {
                    FocusLockRoute.Home -> {
                        // Home hands the package to the home root's lock page.
                        lockRequest.value = blocked
                        true
                    }
                    FocusLockRoute.Alone -> {
                        // Alone shows the lock page over the running session through
                        // FocusLockHost.
                        lockDuringFocus.value = blocked
                        true
                    }
                    // Drop shows nothing but still consumes the intent, so onNewIntent skips HOME
                    // handling.
                    FocusLockRoute.Drop -> true
                }
            }
            "app.friday.SHOW_FOCUS" -> {
                closeFocusLock()
                true
            }
            else -> false
        }
    }

    internal fun closeFocusLock() {
        // The early return means lockPages.closed runs once for each lock page actually shown,
        // even when several paths call this.
        if (lockDuringFocus.value == null) return
        lockDuringFocus.value = null
        lockPages.closed()
    }

    @Deprecated("Deprecated in Java")
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Covers UI_HIDDEN and the higher background levels; the lower RUNNING_* levels sent while
        // in the foreground do not trim.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            memoryTrimmer.trimAll()
        }
    }

    private companion object {
        private const val TAG = "FridayHome"
        /**
         * Key for the single saveable-state slot that holds all home pages.
         */
        private const val PAGES = "pages"
    }
}
