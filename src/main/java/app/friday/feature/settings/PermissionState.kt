/*
 * Builds a PermissionState snapshot for settings screens from SettingsDeps. Default-home and
 * usage-access flags are Compose state, read at first composition and re-read on each resume and
 * after the role request returns. The paused flag comes from the optional blocker health flow, and
 * the actions are remembered lambdas that launch system screens.
 */
package app.friday.feature.settings

import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.blocker.AccessibilityHealth
import app.friday.core.launcher.AccessCheck

/** The on/off facts about Friday's three permissions, plus the actions to fix them. */
class PermissionState(
    val isDefaultHome: Boolean,
    val usageOn: Boolean,
    /** Accessibility is granted but the enforcer isn't running. */
    val blockerPaused: Boolean,
    val requestHome: () -> Unit,
    val openUsageAccess: () -> Unit,
    val openBattery: () -> Unit,
) {
    val needsAttention: Boolean
        get() = AccessCheck.needsAttention(isDefaultHome, usageOn, blockerPaused)

    /**
     * Counts true entries; for example, not default home, usage on and blocker paused gives 2.
     */
    val offCount: Int
        get() = listOf(!isDefaultHome, !usageOn, blockerPaused).count { it }
}

/**
 * Gathers the permission facts a screen needs — including the launchers to fix them.
 * Re-reads on every resume because the grant lives in system Settings, not here.
 */
@Composable
fun rememberPermissionState(deps: SettingsDeps): PermissionState {
    val context = LocalContext.current
    var isDefault by remember { mutableStateOf(deps.homeRole.isDefault()) }
    var usageOn by remember { mutableStateOf(deps.usageAccess.isGranted()) }

    // Keyed on deps, so a new deps restarts the effect and reads from the new sources.
    LifecycleResumeEffect(deps) {
        isDefault = deps.homeRole.isDefault()
        usageOn = deps.usageAccess.isGranted()
        // Nothing to undo on pause, but the effect must end with this call.
        onPauseOrDispose { }
    }

    val roleLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result code is ignored; the role is simply re-queried.
            isDefault = deps.homeRole.isDefault()
        }

    // With no blockerHealth, a11y is null, so blockerPaused stays false.
    val a11y = deps.blockerHealth?.state?.collectAsStateWithLifecycle()?.value?.a11y
    val blockerPaused = a11y == AccessibilityHealth.GrantedNotRunning

    // The keyed remember calls keep each action the same instance across recompositions until its
    // keys change.
    return PermissionState(
        isDefaultHome = isDefault,
        usageOn = usageOn,
        blockerPaused = blockerPaused,
        requestHome = remember(roleLauncher, deps) { { roleLauncher.launch(deps.homeRole.requestIntent()) } },
        openUsageAccess = remember(context, deps) { { openUsageAccess(context, deps) } },
        openBattery = remember(context) {
            { context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) }
        },
    )
}
