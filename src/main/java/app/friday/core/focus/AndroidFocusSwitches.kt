package app.friday.core.focus

import android.content.Context

import app.friday.core.blocker.BlockerHealth
import app.friday.core.notifications.HoldPlan
import app.friday.core.notifications.NotificationHold

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Production FocusSwitches for Android. */
class AndroidFocusSwitches(private val context: Context, private val health: BlockerHealth, private val hold: NotificationHold, private val calls: FocusCalls) : FocusSwitches {

    /**
     * Grants re-derived on every health change, emitted only when they differ.
     */
    override val grants: Flow<FocusGrants> = health.state
        .map { grantsOf(it) }
        .distinctUntilChanged()

    override fun grantsNow(): FocusGrants {
        health.refresh()
        return grantsOf(health.state.value)
    }

    /**
     * Besides the health snapshot, this also reads secure settings and policy access directly.
     */
    internal fun grantsOf(state: app.friday.core.blocker.Health): FocusGrants {
        // Accessibility counts as granted when the blocker reports it on or
        // granted-but-not-running, or when secure settings list our service.
        val a11yOn = state.a11y == app.friday.core.blocker.AccessibilityHealth.On
                || state.a11y == app.friday.core.blocker.AccessibilityHealth.GrantedNotRunning
                || accessibilityGranted()
        val notifOn = state.notifications == app.friday.core.blocker.NotificationHealth.On
        // Calls need both the notification listener and policy access.
        val callsOn = notifOn && calls.granted()
        return FocusGrants(a11yOn, notifOn, callsOn)
    }

    /**
     * Whether our accessibility service is listed as enabled in secure settings.
     */
    private fun accessibilityGranted(): Boolean {
        val expected = android.content.ComponentName(context.packageName, app.friday.core.blocker.FridayAccessibilityService::class.java.name)
        // A missing setting reads as empty, which matches no component.
        val enabled = android.provider.Settings.Secure.getString(context.contentResolver, "enabled_accessibility_services").orEmpty()
        // The setting is a colon-separated list, and comparing parsed ComponentNames accepts both
        // short and full class-name forms.
        return enabled.split(':')
            .any { android.content.ComponentName.unflattenFromString(it) == expected }
    }

    override fun holdNotifications(untilElapsedMs: Long, allowed: Set<String>, fresh: Boolean) {
        val tm = context.getSystemService(android.telecom.TelecomManager::class.java)
        // The default dialer, when there is one, is added to the allowed packages so its
        // notifications pass the hold.
        val dialer = tm?.getDefaultDialerPackage()
        hold.begin(HoldPlan(untilElapsedMs, allowed + listOfNotNull(dialer)), fresh)
    }

    override fun stopNotifications(close: Boolean) { hold.end(release = close) }

    override fun callsOn(): Boolean = calls.on()
    override fun callsOff(): Boolean = calls.off()
}
