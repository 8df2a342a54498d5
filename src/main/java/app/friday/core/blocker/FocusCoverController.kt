package app.friday.core.blocker

import android.accessibilityservice.AccessibilityService
import android.app.KeyguardManager
import android.app.UiModeManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioManager
import android.os.PowerManager
import android.telecom.InCallService
import android.telecom.TelecomManager
import android.view.accessibility.AccessibilityWindowInfo

/**
 * Keeps the focus cover in step with the session and the phone. Every input updates one
 * [CoverFacts]; the cover is shown exactly while [CoverFacts.shown] holds, and Friday's own
 * focus screen is brought to the front on the steps [FocusGate] names (a session starting over
 * another app, an urgent state ending, the lock page closing).
 */
internal class FocusCoverController(
    private val service: AccessibilityService,
    private val screen: FocusScreen,
    private val navigator: LockNavigator,
    private val alwaysOpen: (String) -> Boolean,
    private val watched: () -> Set<String>,
) {
    private val cover = FocusCover(service, screen)
    private var facts = CoverFacts()

    /** Whether the cover is on screen. */
    val isVisible: Boolean get() = cover.isVisible

    /** The window list is only read while a session covers: it is how the open shade is seen. */
    val wantsWindows: Boolean get() = facts.focus?.covers == true

    fun attach() {
        facts = facts.copy(
            interactive = service.getSystemService(PowerManager::class.java).isInteractive,
            keyguardLocked = keyguardLocked(),
            callActive = callActive(),
        )
        sync()
    }

    fun detach() {
        cover.hide()
    }

    /**
     * A new focus state. A session that starts while another app is in front brings the focus
     * screen up at once.
     */
    fun onFocus(focus: FocusNow?, watched: Set<String> = watched()) {
        val before = facts
        val started = before.focus?.covers != true && focus?.covers == true
        // The app in front when the session starts is read from the window itself, since no
        // window event may have come in while nothing was watched. An unknown front is not
        // covered blindly: the next window event decides.
        val front = if (started) service.rootInActiveWindow?.packageName?.toString() else null
        facts = facts.copy(
            focus = focus,
            allowedInFront = when {
                !started -> before.allowedInFront
                front == null -> true
                else -> allowedInFront(front, focus)
            },
        )
        applyServiceInfo(focus, watched)
        if (FocusGate.frontOnStart(started, facts.allowedInFront, facts)) navigator.coverFocus()
        sync()
    }

    /** False once the session stops covering; what was learned about the front is dropped. */
    fun expectingScreen(expected: Boolean) {
        if (expected) return
        facts = facts.copy(allowedInFront = false, lockPage = false, shadeOpen = false)
        sync()
    }

    /** An urgent notification rang or stopped; the cover makes way while it is up. */
    fun onAlerting(alerting: Boolean) {
        val before = facts
        facts = facts.copy(alerting = alerting)
        afterUrgent(before)
    }

    /** The blocker's lock page is about to show; the cover makes way for it. */
    fun onLockPage() {
        facts = facts.copy(lockPage = true)
        sync()
    }

    fun onLockPageClosed() {
        facts = facts.copy(lockPage = false)
        if (!facts.allowedInFront && FocusGate.mayFront(facts)) navigator.coverFocus()
        sync()
    }

    /**
     * A window came to the front. True when the cover handles it, so the blocker does not
     * take the covered app for the foreground.
     */
    fun onWindow(pkg: String?, className: String?, activity: Boolean, imes: Set<String>): Boolean {
        val focus = facts.focus ?: return false
        if (!focus.covers) return false
        val kind = FocusGate.window(
            pkg, className, service.packageName, focus.allowed, imes, recents(), activity, alwaysOpen,
        )
        // Pass windows (system UI, keyboards, pickers) float over the front and change nothing.
        if (kind == FocusWindow.Pass || pkg == null) return false
        val safe = FocusGate.safetyOpen(pkg, safetyApps(), facts.alerting)
        val caught = (kind == FocusWindow.Cover || kind == FocusWindow.Recents) && !safe
        facts = facts.copy(
            allowedInFront = !caught,
            lockPage = FocusGate.lockPageAfter(kind, facts.lockPage),
            callActive = callActive(),
        )
        if (caught && facts.shown) screen.onCaught(pkg)
        sync()
        return caught && facts.shown
    }

    /** Reads the open shade off the system windows. */
    fun onWindowsChanged(windows: List<AccessibilityWindowInfo>) {
        val (width, height) = cover.screen()
        val system = windows
            .filter { it.type == AccessibilityWindowInfo.TYPE_SYSTEM }
            .map { window ->
                val bounds = android.graphics.Rect().also(window::getBoundsInScreen)
                bounds.width() to bounds.height()
            }
        facts = facts.copy(shadeOpen = FocusGate.shadeOpen(system, width, height))
        sync()
    }

    fun onScreen(on: Boolean) {
        val before = facts
        facts = facts.copy(interactive = on, keyguardLocked = keyguardLocked(), callActive = callActive())
        afterUrgent(before)
    }

    // Coming out of an urgent state (a call, an alert, the keyguard) over an app that isn't
    // allowed brings the focus screen back.
    private fun afterUrgent(before: CoverFacts) {
        if (FocusGate.frontAfterUrgent(before, facts, facts.allowedInFront)) navigator.coverFocus()
        sync()
    }

    private fun sync() = cover.sync(facts.shown)

    private fun allowedInFront(pkg: String, focus: FocusNow?): Boolean {
        if (focus?.covers != true) return true
        val kind = FocusGate.window(pkg, null, service.packageName, focus.allowed, emptySet(), null, true, alwaysOpen)
        return kind != FocusWindow.Cover
    }

    // Window-list events and interactive windows are wanted only while the session covers;
    // otherwise the service listens for window-state changes while anything is watched.
    private fun applyServiceInfo(focus: FocusNow?, watched: Set<String>) {
        val info = service.serviceInfo ?: return
        val types = eventTypesFor(BlockerSnapshot(initialized = true, guardAhead = watched), focus)
        val flags = flagsFor(focus)
        if (info.eventTypes == types && info.flags == flags) return
        info.eventTypes = types
        info.flags = flags
        service.serviceInfo = info
    }

    private fun keyguardLocked() = service.getSystemService(KeyguardManager::class.java).isKeyguardLocked

    private fun callActive() = FocusGate.callActive(service.getSystemService(AudioManager::class.java).mode)

    /** The platform's recents component, when the device names one. */
    private fun recents(): String? {
        val id = Resources.getSystem().getIdentifier("config_recentsComponentName", "string", "android")
        return if (id == 0) null else Resources.getSystem().getString(id).takeIf { it.isNotBlank() }
    }

    /** In-call screens stay open always; the default dialer also while something is alerting. */
    private fun safetyApps(): SafetyApps {
        val pm = service.packageManager
        val holders = pm.queryIntentServices(Intent(InCallService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)
            .map { info ->
                val meta = info.serviceInfo.metaData
                InCallHolder(
                    info.serviceInfo.packageName,
                    meta?.getBoolean(TelecomManager.METADATA_IN_CALL_SERVICE_UI) == true,
                    meta?.getBoolean(TelecomManager.METADATA_IN_CALL_SERVICE_CAR_MODE_UI) == true,
                )
            }
        val carMode = service.getSystemService(UiModeManager::class.java)?.currentModeType ==
            Configuration.UI_MODE_TYPE_CAR
        val dialer = service.getSystemService(TelecomManager::class.java)?.defaultDialerPackage
        return SafetyApps(
            always = FocusGate.inCallScreens(holders, carMode),
            duringAlert = setOfNotNull(dialer),
        )
    }
}
