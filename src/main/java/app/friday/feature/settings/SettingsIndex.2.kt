package app.friday.feature.settings

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalResources
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.blocker.AccessibilityHealth

internal val AlwaysDrawn = setOf(SettingsSection.Access, SettingsSection.About, SettingsSection.Debug)

/**
 * Returns: the settings entries shown for the current account, notebook, blocker, distraction
 * and debug state.
 */
@Composable
fun rememberShownSettings(deps: SettingsDeps): List<SettingEntry> {
    // The account is null until the flow first emits, so onDevice is false before then.
    val account = deps.account.account.collectAsStateWithLifecycle(null).value
    val noteOn = deps.notebookOn.collectAsStateWithLifecycle(false).value
    // Without a blocker, health is null and the Access entry stays hidden.
    val health = deps.blockerHealth?.state?.collectAsStateWithLifecycle()?.value
    val resources = LocalResources.current
    val labels = deps.config.presence.blocker.copy.labels
    // The entry list is rebuilt only when the resources or the labels change.
    val entries = remember(resources, labels) {
        SettingsIndex.entries(resources, labels)
    }
    // onDevice holds for any account state; cloudSignedIn only for SignedIn.
    val visibility = SettingsVisibility(
        accountKnown = account != null,
        signedIn = account is AccountState.SignedIn,
        notebookOn = noteOn,
        blocking = deps.blockerHealth != null,
        distracting = deps.distracting != null,
        blockerPaused = health?.a11y == AccessibilityHealth.GrantedNotRunning,
        debug = deps.debug != null,
    )
    // The list is refiltered only when the entries or the visibility values change.
    return remember(entries, visibility) { entries.filter { it.shown(visibility) } }
}

/** Re: a section's display title.
 *  Expects: [resources] for string resolution; [this] is the section.
 *  Returns: user-facing section name. */
fun SettingsSection.title(resources: Resources): String = resources.getString(titleRes)
