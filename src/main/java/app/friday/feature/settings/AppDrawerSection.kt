package app.friday.feature.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.friday.core.data.prefs.Prefs

/**
 * App-drawer search + Quick Launch behaviour settings: whether the keyboard opens the moment the
 * drawer does, and the auto-launch delay (or off).
 */
@Composable
fun DrawerRows(
    prefs: Prefs,
    onSetAutoSearchKeyboard: (Boolean) -> Unit,
    onSetAutoLaunchDelayMs: (Int) -> Unit,
) {
    SettingItem("auto_keyboard") {
        SwitchRow(
            stringResource(R.string.search_auto_keyboard_title),
            stringResource(R.string.search_auto_keyboard_summary),
            prefs.autoSearchKeyboard,
            onSetAutoSearchKeyboard,
        )
    }
    SettingItem("auto_launch") { AutoLaunchRow(prefs.autoLaunchDelayMs, onSetAutoLaunchDelayMs) }
}

/** Quick Launch delay rows with a custom entry so a non-preset saved value is never lost. */
@Composable
private fun AutoLaunchRow(delayMs: Int, onChange: (Int) -> Unit) {
    // Off is stored as a delay of 0; the other presets are delays in milliseconds.
    val presets =
        listOf(
            Choice(0, stringResource(R.string.setting_off)),
            Choice(QUICK_AUTO_LAUNCH_MS, stringResource(R.string.auto_launch_quick, QUICK_AUTO_LAUNCH_MS)),
            Choice(300, stringResource(R.string.auto_launch_normal, 300)),
            Choice(1_000, stringResource(R.string.auto_launch_relaxed, 1_000)),
        )
    // A saved delay matching no preset, such as 500, gets a fifth "custom" choice labelled with
    // 500, so it stays selectable instead of being lost.
    val choices =
        if (presets.any { it.value == delayMs }) {
            presets
        } else {
            presets + Choice(delayMs, stringResource(R.string.auto_launch_custom, delayMs))
        }
    // The first lookup below never fails, because the list always holds a choice equal to the
    // saved delay.
    ChoiceRow(
        title = stringResource(R.string.auto_launch_title),
        current = choices.first { it.value == delayMs }.title,
        choices = choices,
        selected = delayMs,
        onSelect = onChange,
        hint = stringResource(R.string.auto_launch_hint),
    )
}

/** The "Quick" auto-launch preset, in milliseconds — surfaced in its label. */
private const val QUICK_AUTO_LAUNCH_MS = 150
