package app.friday.debug

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.config.EmergencyConfig
import app.friday.core.designsystem.MoodTheme

/**
 * Debug-only entry composable. Holds which debug screen is showing and
 * routes system-back out to the caller.
 *
 * [onBack] is the overlay's own back navigation.
 */
@Composable
fun DebugRoot(deps: DebugDeps, onBack: () -> Unit) {
    // Saveable so the open screen survives configuration changes and process recreation.
    var showGallery by rememberSaveable { mutableStateOf(false) }
    var showCharacterGallery by rememberSaveable { mutableStateOf(false) }

    // Apps test panel, shown as a local overlay.
    var showApps by rememberSaveable { mutableStateOf(false) }

    // Shows which home reset fired last, with a running count.
    var lastReset by rememberSaveable { mutableStateOf("none yet") }
    // Sits above the when, so resets are counted whichever screen is showing. The count lives only
    // in this effect: after recreation lastReset keeps its saved text, but numbering restarts at
    // #1.
    LaunchedEffect(Unit) {
        var count = 0
        deps.homeResets.events.collect { kind ->
            count++
            lastReset = "${kind.name} #$count"
        }
    }

    when {
        // Order matters: if several flags are set, apps wins, then character gallery, then design
        // gallery. Only the active branch's BackHandler is composed, so back closes just the
        // overlay on screen.
        showApps -> {
            BackHandler { showApps = false }
            AppsRoute(deps) { showApps = false }
        }
        showCharacterGallery -> {
            BackHandler { showCharacterGallery = false }
            val config by deps.gallery.config.collectAsStateWithLifecycle()
            CharacterGallery(config, isSystemInDarkTheme()) { showCharacterGallery = false }
        }
        showGallery -> {
            BackHandler { showGallery = false }
            val config by deps.gallery.config.collectAsStateWithLifecycle()
            DesignGallery(config, isSystemInDarkTheme()) { showGallery = false }
        }
        else -> {
            BackHandler { onBack() }
            // Debug overlays render with the emergency config.
            MoodTheme(EmergencyConfig.config, EmergencyConfig.moodId) {
                val state by deps.harness.state.collectAsStateWithLifecycle()
                AuthHarness(
                    state = state,
                    onRestore = deps.harness::loadStored,
                    onSignIn = deps.signIn,
                    onSignOut = deps.harness::signOut,
                    onOpenGallery = { showGallery = true },
                    onOpenCharacterGallery = { showCharacterGallery = true },
                    onOpenApps = { showApps = true },
                    lastHomeReset = lastReset,
                )
            }
        }
    }
}

/**
 * Apps test panel host. Observes the apps view model and forwards taps, long-presses and
 * popup actions to it; requests the default home role through the system dialog.
 */
@Composable
private fun AppsRoute(deps: DebugDeps, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val state by deps.apps.apps.collectAsStateWithLifecycle()
    val popup by deps.apps.popup.collectAsStateWithLifecycle()
    var isDefault by rememberSaveable { mutableStateOf(deps.homeRole.isDefault()) }

    // Refresh the default-role state on every resume.
    androidx.lifecycle.compose.LifecycleResumeEffect(Unit) {
        isDefault = deps.homeRole.isDefault()
        // Nothing to undo on pause; the block is required by the effect's API.
        onPauseOrDispose {}
    }
    val roleLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
    ) {
        // The result code is ignored; the role is re-queried after the dialog closes.
        isDefault = deps.homeRole.isDefault()
    }

    LaunchedEffect(Unit) {
        deps.apps.messages.collect { msg ->
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
        }
    }

    MoodTheme(EmergencyConfig.config, EmergencyConfig.moodId) {
        AppsDebugScreen(
            state = state,
            popup = popup,
            isDefaultHome = isDefault,
            onTap = deps.apps::tap,
            onLongPress = deps.apps::longPress,
            onAction = deps.apps::runAction,
            onDismissPopup = deps.apps::dismissPopup,
            onSetDefaultHome = { roleLauncher.launch(deps.homeRole.requestIntent()) },
            onBack = onBack,
        )
    }
}
