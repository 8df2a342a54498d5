/*
 * Draws the settings Access card from a PermissionState snapshot, with rows for default home and
 * usage access, plus a background row only while the blocker is paused. Every row's tap handler
 * comes from PermissionState, so the card only reads state and forwards clicks. A filled pill
 * marks rows whose permission is still off. openUsageAccess is a separate non-composable helper
 * that launches the usage-access screen and tries the intent from deps before the system action.
 */
package app.friday.feature.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.friday.core.designsystem.FridaySpacing

/**
 * Access section: default home and usage access, plus the background row while the blocker is paused.
 * The meta line counts how many of them are still off.
 */
@Composable
fun AccessSection(deps: SettingsDeps, permissions: PermissionState) {
    // A zero count gives a null note, so the card shows no meta line; with 2 off, 2 is passed both
    // as the plural quantity and as the format argument.
    val missing = permissions.offCount
    SectionCard(
        section = SettingsSection.Access,
        note = if (missing > 0) pluralStringResource(R.plurals.access_to_turn_on, missing, missing) else null,
    ) {
        // The key is the same id that search and scrolling target, so this row can be jumped to.
        SettingItem(SettingIds.DEFAULT_HOME) {
            SettingRow(
                title = stringResource(R.string.default_home_title),
                summary = stringResource(if (permissions.isDefaultHome) R.string.default_home_on else R.string.default_home_off),
                onClick = permissions.requestHome,
                state = stringResource(if (permissions.isDefaultHome) R.string.setting_on else R.string.setting_off),
            ) {
                // The trailing slot stays empty once the permission is on, so only rows that still
                // need action get a pill.
                if (!permissions.isDefaultHome) ActionPill(stringResource(R.string.time_set))
            }
        }
        SettingItem(SettingIds.USAGE_ACCESS) {
            SettingRow(
                title = stringResource(R.string.usage_access_title),
                summary = stringResource(if (permissions.usageOn) R.string.usage_access_on else R.string.usage_access_off),
                onClick = permissions.openUsageAccess,
                state = stringResource(if (permissions.usageOn) R.string.setting_on else R.string.setting_off),
            ) {
                if (!permissions.usageOn) ActionPill(stringResource(R.string.access_allow))
            }
        }
        // While the blocker is not paused this row is left out of the composition entirely, not
        // just hidden.
        if (permissions.blockerPaused) SettingItem(SettingIds.BACKGROUND) {
            // the row's words come from the blocker's copy labels
            val battery = deps.config.presence.blocker.copy.labels
            // No state argument is passed, so this row shows no on/off text, and its trailing slot
            // is empty.
            SettingRow(
                title = battery.getValue("helpBattery"),
                summary = battery.getValue("outsidePaused"),
                onClick = permissions.openBattery,
            ) {}
        }
    }
}

@Composable
private fun ActionPill(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primary)
            .padding(horizontal = FridaySpacing.l, vertical = FridaySpacing.s),
        color = MaterialTheme.colorScheme.onPrimary,
        style = MaterialTheme.typography.labelLarge,
    )
}

/** Opens the usage-access screen from [deps], falling back to the system's usage-access settings when it isn't answered. */
internal fun openUsageAccess(context: Context, deps: SettingsDeps) {
    try {
        // A null intent from deps falls back to the system action. NEW_TASK is needed because the
        // context may not be an Activity.
        context.startActivity((deps.usageAccess.settingsIntent() ?: Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        // This runs when the deps intent has no matching activity. runCatching swallows a second
        // failure too, so the tap then does nothing.
        runCatching { context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }
}
