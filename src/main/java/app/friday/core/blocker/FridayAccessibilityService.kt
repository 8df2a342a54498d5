package app.friday.core.blocker

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.os.Trace
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityWindowInfo
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import app.friday.core.data.config.ConfigRepository
import app.friday.core.notifications.NotificationHold
import app.friday.domain.blocker.AskGrant
import app.friday.domain.blocker.ForegroundFilter
import app.friday.domain.blocker.LockState

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Watches which window is in the foreground and covers apps the engine reports as locked.
 * Window-state events are queued and resolved one at a time off the event callback.
 */
@AndroidEntryPoint
class FridayAccessibilityService : Hilt_FridayAccessibilityService() {

    @Inject lateinit var engine: BlockerEngine
    @Inject lateinit var config: ConfigRepository
    @Inject lateinit var health: BlockerHealth
    @Inject lateinit var screenLock: ScreenLock
    @Inject lateinit var lockPages: FocusLockPages
    @Inject lateinit var focus: FocusSource
    @Inject lateinit var focusScreen: FocusScreen
    @Inject lateinit var notificationHold: NotificationHold

    private lateinit var overlay: PassOverlay
    internal lateinit var navigator: LockNavigator
    internal lateinit var focusCover: FocusCoverController
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Serialises incoming window events so they are handled in arrival order. */
    private var windows = Channel<WindowState>(Channel.UNLIMITED)

    private lateinit var filter: ForegroundFilter
    private val dialogs = DialogCover()
    internal var foreground: String? = null

    /** The ask grant seen when its package came to the foreground; turned into a nudge once it is gone. */
    private var lastAsk: AskGrant? = null

    /** Package names of the enabled input methods; refreshed on connect and on input-method changes. */
    private var imes: Set<String> = emptySet()

    /** Cache of whether a package/class pair names a real activity. */
    private val activities = LinkedHashMap<Pair<String, String>, Boolean>()

    // Plain values copied off the transient accessibility event.
    private data class WindowState(val packageName: String?, val className: String?)

    override fun onServiceConnected() {
        // Each connection gets a fresh scope and window channel.
        scope.cancel()
        windows.close()
        windows = Channel(Channel.UNLIMITED)
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        updateImes()

        filter = ForegroundFilter(packageName) { engine.foregroundPackage }

        // The debounce is read on every use so config changes take effect without reconnecting.
        navigator = LockNavigator(this) { config.config.value.presence.blocker.motion.coverDebounceMs }
        overlay = PassOverlay(this, scope, config,
            { pkg -> scope.launch { endEmergencyAndCover(pkg) } },
            navigator::goHome,
        )
        // A reconnect replaces the controller; release the old one first.
        if (::focusCover.isInitialized) focusCover.detach()
        focusCover = FocusCoverController(this, focusScreen, navigator, engine::isAlwaysOpen) {
            engine.state.value.watched
        }
        focusCover.attach()

        ContextCompat.registerReceiver(this, signals, IntentFilter().apply {
            addAction(Intent.ACTION_INPUT_METHOD_CHANGED)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        // detach() runs from both onUnbind and onDestroy; this flag keeps the receiver from being
        // unregistered twice.
        registered = true
        health.serviceConnected(true)
        screenLock.attach(this)
        // Same guard as the overlay callback: the engine's request is ignored unless the package
        // is still in front.
        engine.attachForegroundEnforcer { pkg -> scope.launch { if (foreground == pkg) coverAndCheck(pkg) } }

        scope.launch {
            // Each event is fully handled before the next is taken, and the activity lookup
            // suspends here, so events cannot overtake one another.
            for (window in windows) {
                val activity = resolvesActivity(window)
                Trace.beginSection("Blocker.onEvent")
                try { handleWindow(window.packageName, window.className, activity) }
                finally { Trace.endSection() }
            }
        }
        scope.launch {
            engine.state.collect { snap -> showOverlay(snap) }
        }
        watchFocus()
    }

    /** Feeds focus state, urgent notifications and lock-page closes into the focus cover. */
    private fun watchFocus() {
        scope.run {
            launch {
                combine(
                    engine.state,
                    focus.now,
                ) { snap, f ->
                    f to snap.watched
                }.distinctUntilChanged().collect { (f, watched) ->
                    focusCover.onFocus(f, watched)
                }
            }

            launch {
                focus.now.map { it?.covers == true }.distinctUntilChanged().collect { c ->
                    focusCover.expectingScreen(c)
                }
            }

            launch {
                notificationHold.urgent.collect { urgent ->
                    focusCover.onAlerting(urgent)
                }
            }

            launch {
                lockPages.closed.collect {
                    focusCover.onLockPageClosed()
                }
            }
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        // Events arriving before the first connect, when the filter is not yet built, are dropped.
        if (event == null || !::filter.isInitialized) return
        when (event.eventType) {
            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED ->
                // Copy package and class off the event now; they are resolved later on the worker.
                windows.trySend(WindowState(
                    event.packageName?.toString(), event.className?.toString()))
            // The window list is only read when the focus cover asks for it.
            AccessibilityEvent.TYPE_WINDOWS_CHANGED -> {
                if (focusCover.wantsWindows) onWindowsChanged()
            }
            else -> {}
        }
    }

    /**
     * Whether the window's class is a real activity. Missing names, our own package, input
     * methods and watched packages are answered false without a lookup.
     */
    private suspend fun resolvesActivity(window: WindowState): Boolean {
        val pkg = window.packageName ?: return false
        val cls = window.className ?: return false
        if (pkg == packageName || pkg in imes || pkg in engine.state.value.watched) return false
        return cachedActivity(pkg, cls)
    }

    // One package manager lookup per component, on IO, remembered afterwards.
    private suspend fun cachedActivity(pkg: String, cls: String): Boolean =
        activities.getOrPut(pkg to cls) {
            withContext(Dispatchers.IO) {
                try {
                    packageManager.getActivityInfo(ComponentName(pkg, cls), 0)
                    true
                } catch (_: PackageManager.NameNotFoundException) {
                    // A component the package manager cannot find counts as not an activity, and
                    // that answer is cached like a positive one.
                    false
                }
            }
        }

    private fun handleWindow(pkg: String?, className: String?, activityLaunchable: Boolean) {
        // Our own overlay or cover reports as our package; ignore it unless it is the main activity.
        val ours = pkg == packageName
        // Skips our own windows only while an overlay or cover is up and the engine does not
        // already see us in front, so the main activity still gets through.
        val ownsOverlay = ours && engine.foregroundPackage != packageName &&
            (overlay.isVisible || focusCover.isVisible)
        if (ownsOverlay && className != "app.friday.MainActivity") return
        // When the focus cover handles the window, no app counts as in front and the filter starts
        // over.
        if (focusCover.onWindow(pkg, className, activityLaunchable, imes)) {
            foreground = null
            filter.reset()
            return
        }
        // Our own app in front clears any tracked app and reports us to the engine, then still
        // passes through the filter below.
        if (pkg == packageName) {
            foreground = null
            overlay.hide()
            engine.onForeground(packageName, System.currentTimeMillis())
        }
        // The activity check ignores its arguments and reuses the answer resolved on the worker
        // loop. A null result means the window is not treated as a new foreground app.
        val vetted = filter.onWindow(pkg, className, engine.state.value.watched, imes) { _, _ ->
            activityLaunchable
        } ?: return

        foreground = vetted
        overlay.hide()

        // A system dialog over a locked app keeps the app behind it covered.
        val behind = dialogs.behind(vetted, SystemClock.elapsedRealtime()) {
            engine.state.value.states[it] is LockState.Locked
        }
        if (behind != null) {
            foreground = behind
            navigator.cover(behind, true)
            filter.reset()
            return
        }
        // Record the ask grant before the engine sees the app, so showOverlay can tell later that
        // the grant has been used up.
        lastAsk = engine.state.value.askGrants[vetted]
        engine.onForeground(vetted, System.currentTimeMillis())

        scope.launch {
            val decision = withContext(Dispatchers.IO) { handleWindowDecision(vetted) }
            // The foreground may have changed while the decision was computed.
            val permission = decision is LockState.Locked && foreground in DialogCover.PERMISSION_DIALOGS
            if (foreground != vetted && !permission) return@launch
            if (decision is LockState.Locked) {
                coverAndCheck(vetted)
                filter.reset()
            } else {
                showOverlay(engine.state.value)
            }
        }
    }

    /**
     * Covers a locked app, then checks again after the cover debounce and covers once more if
     * the app (or a permission dialog over it) is still in front and still locked.
     */
    internal fun coverAndCheck(pkg: String) {
        focusCover.onLockPage()
        dialogs.covered(pkg, SystemClock.elapsedRealtime())
        navigator.cover(pkg)
        scope.launch {
            // Waits 150 ms past the navigator's debounce, so the second cover is not swallowed by
            // it; with a 300 ms debounce the re-check runs at 450 ms.
            delay(config.config.value.presence.blocker.motion.coverDebounceMs + 150L)
            if ((foreground == pkg || foreground in DialogCover.PERMISSION_DIALOGS) &&
                engine.state.value.states[pkg] is LockState.Locked) {
                navigator.cover(pkg, true)
            }
        }
    }

    /** Hands the current window list to the focus cover. */
    private fun onWindowsChanged() {
        val all = getWindows()
        focusCover.onWindowsChanged(all)
        // Window infos are recycled only below API 33, where recycle() is still in use.
        if (Build.VERSION.SDK_INT < 33) all.forEach(AccessibilityWindowInfo::recycle)
    }

    /** Reads the input-method set; called on connect and on input-method changes only. */
    internal fun updateImes() {
        imes = getSystemService(InputMethodManager::class.java)
            .enabledInputMethodList
            .map { it.packageName }
            .toSet()
    }

    internal fun showOverlay(snap: BlockerSnapshot) {
        // With the screen not interactive nothing is shown; the receiver calls this again on
        // screen on or user present.
        if (!getSystemService(PowerManager::class.java).isInteractive) {
            overlay.hide()
            return
        }
        val pkg = foreground
        // With nothing in front, foreground is null and both lookups give null.
        val state = snap.states[pkg]
        val ask = snap.askGrants[pkg]

        // An open emergency pass wins.
        val pass = (state as? LockState.Open)?.pass
        if (pass != null) {
            overlay.pass(pass)
            return
        }

        // The ask grant for this app has been used up: nudge once.
        if (lastAsk != null && ask == null && lastAsk?.packageName == pkg) {
            // lastAsk is a mutable property, so it is not smart-cast; it is cleared right after so
            // the nudge shows only once.
            overlay.nudge(checkNotNull(lastAsk))
            lastAsk = null
            return
        }
        if (ask != null) {
            overlay.hide()
            lastAsk = ask
        } else if (!overlay.isNudgeVisible) {
            overlay.hide()
        }
    }

    override fun onInterrupt() {}

    override fun onUnbind(intent: Intent?): Boolean {
        detach()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        detach()
        super.onDestroy()
    }

    private fun detach() {
        if (registered) {
            unregisterReceiver(signals)
            registered = false
        }
        engine.attachForegroundEnforcer(null)
        health.serviceConnected(false)
        screenLock.attach(null)
        if (::overlay.isInitialized) overlay.hide()
        if (::focusCover.isInitialized) focusCover.detach()
        windows.close()
        scope.cancel()
    }

    // Input-method changes and screen on/off share one receiver.
    private var registered = false
    private val signals = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_INPUT_METHOD_CHANGED -> updateImes()
                Intent.ACTION_SCREEN_OFF -> {
                    overlay.hide()
                    focusCover.onScreen(false)
                }
                else -> if (getSystemService(PowerManager::class.java).isInteractive) {
                    showOverlay(engine.state.value)
                    focusCover.onScreen(true)
                }
            }
        }
    }
}
