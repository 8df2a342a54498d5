/*
 * Renders the Home settings card by reading the current values from Prefs and sending every change
 * back through the HomeActions callbacks, so no pref is written here. The installed-app list is
 * collected from the app catalog, wrapped once and shared by both swipe rows. Each swipe row opens
 * a picker dialog, and the picker's choice flows back through that row's onChange. The
 * notification-dots row appears only when a BlockingFlow is supplied. The drawer rows are drawn
 * last, inside the same card.
 */
package app.friday.feature.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.SwipeActions
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.model.LaunchableApp
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Home-screen settings: clock format, status bar, notification dots, swipe/double-tap gestures, plus the
 * drawer rows (auto-open keyboard and auto-launch delay).
 */
@Composable
internal fun HomeSection(
    deps: SettingsDeps,
    prefs: Prefs,
    blocking: BlockingFlow?,
    actions: HomeActions,
) {
    // With no app catalog the empty NoApps flow is collected, so the swipe pickers offer only
    // None, Phone and Camera.
    val list by (deps.appCatalog?.apps ?: NoApps).collectAsStateWithLifecycle()
    // Keyed on the collected list, so a new Installed wrapper is built only when the catalog emits
    // a different list, and both swipe rows share it.
    val installed = remember(list) { Installed(list) }
    SectionCard(SettingsSection.Home) {
        SettingItem("time_format") {
            TimeFormatRow(prefs.use24Hour, actions.onSetUse24Hour)
        }
        SettingItem("status_bar") {
            SwitchRow(
                title = stringResource(R.string.status_bar_title),
                summary = stringResource(R.string.status_bar_summary),
                checked = prefs.showStatusBar,
                onChange = actions.onSetShowStatusBar,
            )
        }
        // The row is skipped entirely when blocking is null, and its texts come from b.label
        // lookups rather than string resources.
        blocking?.let { b ->
            SettingItem("notification_dots") {
                SettingRow(
                    title = b.label("notificationDots"),
                    summary = b.label(if (b.notificationsOn) "on" else "off"),
                    onClick = b.openNotifications,
                )
            }
        }
        SettingItem("swipe_left") {
            SwipeActionRow(
                title = stringResource(R.string.swipe_left_action_title),
                summaryRes = R.string.swipe_left_action_summary,
                action = prefs.swipeLeftAction,
                installed = installed,
                onChange = actions.onSetSwipeLeftAction,
            )
        }
        SettingItem("swipe_right") {
            SwipeActionRow(
                title = stringResource(R.string.swipe_right_action_title),
                summaryRes = R.string.swipe_right_action_summary,
                action = prefs.swipeRightAction,
                installed = installed,
                onChange = actions.onSetSwipeRightAction,
            )
        }
        SettingItem("double_tap_lock") {
            SwitchRow(
                title = stringResource(R.string.double_tap_lock_title),
                summary = stringResource(R.string.double_tap_lock_summary),
                checked = prefs.doubleTapLock,
                onChange = actions.onSetDoubleTapLock,
            )
        }
        // Only the two drawer callbacks are passed down, with prefs supplying their current
        // values.
        DrawerRows(prefs, actions.onSetAutoSearchKeyboard, actions.onSetAutoLaunchDelayMs)
    }
}

@Composable
private fun TimeFormatRow(use24Hour: Boolean?, onChange: (Boolean?) -> Unit) {
    // These labels are read once so that the same text serves both as choice labels and as the
    // current-value summary.
    val system = stringResource(R.string.clock_system)
    val twelve = stringResource(R.string.clock_12)
    val twentyFour = stringResource(R.string.clock_24)
    val choices =
        listOf<Choice<Boolean?>>(
            Choice(null, system, stringResource(R.string.clock_system_summary)),
            Choice(false, twelve),
            Choice(true, twentyFour),
        )
    // use24Hour is tri-state: null follows the system, false shows twelve and true shows
    // twentyFour, and the raw value is passed as selected so null marks the system choice.
    ChoiceRow(
        title = stringResource(R.string.clock_title),
        current =
            when (use24Hour) {
                null -> system
                false -> twelve
                true -> twentyFour
            },
        choices = choices,
        selected = use24Hour,
        onSelect = onChange,
    )
}

/** A Home swipe-gesture row: summary shows the current action's label; tapping opens the action picker. */
@Composable
private fun SwipeActionRow(
    title: String,
    @androidx.annotation.StringRes summaryRes: Int,
    action: String?,
    installed: Installed,
    onChange: (String?) -> Unit,
) {
    // rememberSaveable keeps the picker open across configuration changes.
    var picking by rememberSaveable { mutableStateOf(false) }
    val current =
        when (action) {
            null -> stringResource(R.string.action_none)
            "phone" -> stringResource(R.string.action_phone)
            "camera" -> stringResource(R.string.action_camera)
            else -> {
                // Any other value is treated as an app action. If its package is installed the app
                // label is shown, otherwise the raw package name is shown. For example, an app
                // that has been uninstalled still displays its package string. If packageOf
                // returns null, the summary shows None.
                val pkg = SwipeActions.packageOf(action)
                pkg?.let { p -> installed.apps.firstOrNull { it.packageName == p }?.label ?: p }
                    ?: stringResource(R.string.action_none)
            }
        }
    // The resource is formatted with current as its argument, so the summary embeds the label
    // chosen above.
    SettingRow(title = title, summary = stringResource(summaryRes, current), onClick = { picking = true })
    if (picking) {
        // A selection reports through onChange and then closes the dialog. Dismissing only closes
        // it and leaves the action unchanged.
        ActionPickerDialog(title, installed, selected = action, onSelect = { onChange(it); picking = false }) { picking = false }
    }
}

/** Modal single-choice picker for a swipe gesture: None, Phone dialer, Camera, then the installed apps. */
@Composable
private fun ActionPickerDialog(
    title: String,
    installed: Installed,
    selected: String?,
    onSelect: (String?) -> Unit,
    onDismiss: () -> Unit,
) {
    val none = stringResource(R.string.action_none)
    val phone = stringResource(R.string.action_phone_dialpad)
    val camera = stringResource(R.string.action_camera)
    val options =
        remember(installed, none, phone, camera) {
            buildList {
                add(ActionChoice(null, none))
                add(ActionChoice("phone", phone))
                add(ActionChoice("camera", camera))
                // Work-profile entries are dropped and repeated packages collapse to their first
                // entry. Each package maps to one action value, and this keeps the lazy-list keys
                // unique.
                installed.apps
                    .asSequence()
                    .filter { !it.isWorkProfile }
                    .distinctBy { it.packageName }
                    .forEach { add(ActionChoice(SwipeActions.app(it.packageName), it.label)) }
            }
        }
    // The filter survives rotation, but it starts empty each time the dialog reopens, because the
    // dialog leaves composition when it closes.
    var filter by rememberSaveable { mutableStateOf("") }
    val shown =
        remember(options, filter) {
            // The match is a case-insensitive substring test on the label and covers the fixed
            // entries too. For example, typing "cam" keeps Camera and any app whose label contains
            // "cam". A filter made only of spaces counts as blank and shows everything.
            if (filter.isBlank()) options else options.filter { it.label.contains(filter, ignoreCase = true) }
        }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // Single-choice picker: every option taps through onClick, so there's no confirm action.
        },
        dismissButton = {
            CancelButton(onDismiss)
        },
        title = { Text(title, style = MaterialTheme.typography.headlineSmall) },
        text = {
            Column {
                FridayTextField(
                    value = filter,
                    onValueChange = { filter = it },
                    modifier = Modifier.padding(bottom = FridaySpacing.s),
                    placeholder = stringResource(R.string.action_search_hint),
                )
                LazyColumn(modifier = Modifier.heightIn(max = ActionListMaxHeight)) {
                    // The None entry has a null value, so orEmpty turns its key into a string. A
                    // row is marked selected when its value equals the current action, so None is
                    // marked when no action is set.
                    items(shown, key = { it.value.orEmpty() }) { entry ->
                        RadioRow(
                            selected = entry.value == selected,
                            title = entry.label,
                            onSelect = { onSelect(entry.value) },
                        )
                    }
                }
            }
        },
    )
}

/** Maximum height of the action picker's list. */
private val ActionListMaxHeight = 400.dp

/** Empty app list used when the app catalog is unavailable. */
private val NoApps = MutableStateFlow<List<LaunchableApp>>(emptyList())

/**
 * Wraps the app list in a single object so that it can be remembered once and passed to both swipe
 * rows and their pickers.
 */
private class Installed(val apps: List<LaunchableApp>)
