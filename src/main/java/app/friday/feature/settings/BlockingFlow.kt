package app.friday.feature.settings

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.blocker.AccessibilityHealth
import app.friday.core.blocker.Health
import app.friday.core.blocker.NotificationHealth

/**
 * What the blocking section needs to walk the user through turning blocking on:
 * the live [health], the platform [labels], and one callback per action.
 */
internal class BlockingFlow(
    val health: Health,
    private val labels: Map<String, String>,
    val openDisclosure: () -> Unit,
    val openNotifications: () -> Unit,
    val openReadOnly: () -> Unit,
) {
    /**
     * Throws NoSuchElementException if the key is missing from labels.
     */
    fun label(key: String): String = labels.getValue(key)

    /** Whether the notification health reports on. */
    val notificationsOn: Boolean
        get() = health.notifications == NotificationHealth.On
}

/**
 * The blocking setup/status capability.
 *
 * It owns the disclosure → system-settings → grant-and-return choreography, the
 * read-only disclosure nav entry, and the reactive health it renders. The caller
 * gets one row state plus one optional disclosure overlay, both composed in the
 * same frame from the same health.
 *
 * Returns `null` when the platform has no blocker ([SettingsDeps.blockerHealth]
 * is null) — callers render nothing.
 *
 * [startSetup] opens straight into the scope disclosure. [leaveForFocus] is
 * invoked whenever the overlay is dismissed.
 */
@Composable
internal fun rememberBlockingFlow(
    deps: SettingsDeps,
    startSetup: Boolean = false,
    leaveForFocus: (() -> Unit)? = null
): BlockingFlow? {
    // Returning before any remember call means no page or round-trip state exists on a platform
    // without a blocker.
    val source = deps.blockerHealth ?: return null
    val health by source.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val labels = deps.config.presence.blocker.copy.labels

    var page by rememberSaveable {
        mutableStateOf(if (startSetup) BlockingPage.Disclosure else BlockingPage.None)
    }
    // Set when the user leaves for the accessibility settings; the page re-checks
    // by itself once the grant shows up in the health.
    var awaiting by rememberSaveable { mutableStateOf(false) }
    // One notifications round-trip per visit, so a failed pull doesn't ask for
    // the channel again.
    var offered by rememberSaveable { mutableStateOf(false) }
    // The back gesture leaves the modal; clearing the page is all it takes to
    // return to the host, because the overlay is only ever a fact about `page`.
    val dismiss = {
        page = BlockingPage.None
        leaveForFocus?.invoke()
    }
    BackHandler(enabled = page != BlockingPage.None) { dismiss() }

    val a11y = health.a11y
    // Keyed on the accessibility value only, so a change in notification health alone never reruns
    // this.
    LaunchedEffect(a11y) {
        if (health.a11y != AccessibilityHealth.On) return@LaunchedEffect
        // Runs on every switch to On, even with no pending round-trip, so a grant made elsewhere
        // also defers setup.
        deps.prefs.deferBlockerSetup(Long.MAX_VALUE)
        when {
            // Opened with a scope to return to: the grant is what matters, leave
            // the user where they are.
            awaiting && leaveForFocus != null -> awaiting = false
            awaiting -> {
                Toast.makeText(context, labels.getValue("setupDone"), Toast.LENGTH_SHORT).show()
                awaiting = false
                // Offered is only ever set here, so the notifications page opens by itself at most
                // once per saved state.
                if (!offered && health.notifications != NotificationHealth.On) {
                    offered = true
                    page = BlockingPage.Notifications
                }
            }
        }
    }

    if (page != BlockingPage.None) {
        val copy = deps.config.presence.blocker.copy
        BlockingDisclosure(
            page = page,
            labels = copy,
            onDismiss = { dismiss() },
            // Two doors. The sideload variants keep ONLY the system-settings door;
            // the serious sentence stays on the page either way.
            onContinue = { notification ->
                val silent = if (notification) health.notifications == NotificationHealth.RestrictedSideload
                else health.a11y == AccessibilityHealth.RestrictedSideload
                page = if (silent) {
                    // Restricted sideload keeps the user on an explanation page and never launches
                    // settings.
                    if (notification) BlockingPage.RestrictedNotifications else BlockingPage.RestrictedAccessibility
                } else {
                    BlockingPage.None
                }
                if (page == BlockingPage.None) {
                    context.startActivity(blockingSettingsIntent(context, notification))
                    // Only the accessibility trip arms the re-check, since the effect above
                    // watches nothing else.
                    awaiting = !notification
                }
            },
            onOpen = { notification ->
                page = BlockingPage.None
                context.startActivity(blockingSettingsIntent(context, notification))
                awaiting = !notification
            }
        )
    }

    return BlockingFlow(
        health = health,
        labels = labels,
        openDisclosure = { page = BlockingPage.Disclosure },
        openNotifications = { page = BlockingPage.Notifications },
        openReadOnly = { page = BlockingPage.ReadOnly }
    )
}
