/*
 * Builds the You and Looks settings sections and their rows, plus a time picker dialog that other
 * code can use. Each row reads its current value from Prefs or the passed-in state and reports
 * changes only through callbacks, so saving happens in the caller. NameRow holds a saveable
 * editing flag that opens NameDialog, and both saving and dismissing clear that flag. MoodRow
 * offers only moods that config marks as selectable, with Automatic, which is null, first.
 * TimeDialog recolours the Material time picker from the active colour scheme only when
 * LocalSettingsColors provides a value.
 */
package app.friday.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerDialog
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.friday.core.config.ThemeId
import app.friday.core.data.prefs.Prefs
import app.friday.core.designsystem.FridaySpacing
import java.time.LocalTime

/**
 * You — who Friday's talking to. Name; a signed-in account gets its rows
 * beneath it.
 */

@Composable
fun YouSection(deps: SettingsDeps, prefs: Prefs, account: AccountState?, onSetName: (String?) -> Unit) {
    SectionCard(SettingsSection.You) {
        SettingItem("name") { NameRow(prefs.name, onSave = onSetName) }
        // Account rows are added only for a non-null account, so a null account shows the name row
        // alone.
        if (account != null) {
            AccountRows(deps, account)
        }
    }
}

@Composable
fun LooksSection(
    prefs: Prefs,
    deps: SettingsDeps,
    onSetTheme: (ThemeId) -> Unit,
    onSetMood: (String?) -> Unit,
) {
    SectionCard(SettingsSection.Looks) {
        SettingItem("theme") { ThemeRow(ThemeId.parse(prefs.theme), onChange = onSetTheme) }
        SettingItem("mood") { MoodRow(deps, prefs.moodOverride, onChange = onSetMood) }
    }
}

// MARK: - Shared controls

@Composable
private fun ThemeRow(theme: ThemeId, onChange: (ThemeId) -> Unit) {
    // Each id in ThemeId.known becomes one choice, labelled and summarised by themeName and
    // themeSummary below.
    val choices = ThemeId.known.map { Choice(it, themeName(it), themeSummary(it)) }
    ChoiceRow(
        title = stringResource(R.string.theme_title),
        current = themeName(theme),
        choices = choices,
        selected = theme,
        onSelect = onChange,
    )
}

/**
 * Any id other than countryside gets the plain label, so a newly added ThemeId reads as plain
 * until it gets its own branch here.
 */
@Composable
private fun themeName(id: ThemeId): String = stringResource(
    if (id == ThemeId.countryside) R.string.theme_countryside else R.string.theme_plain,
)

@Composable
private fun themeSummary(id: ThemeId): String = stringResource(
    if (id == ThemeId.countryside) R.string.theme_countryside_summary else R.string.theme_plain_summary,
)

@Composable
private fun NameRow(savedName: String?, onSave: (String?) -> Unit) {
    var editing by rememberSaveable { mutableStateOf(false) }
    // A blank name counts as no name, so "  " trims to "" and becomes null. The row then shows the
    // supporting summary and no trailing value.
    val name = savedName?.trim()?.ifEmpty { null }
    SettingRow(
        title = stringResource(R.string.name_label),
        summary = if (name == null) stringResource(R.string.name_supporting) else null,
        onClick = { editing = true },
    ) {
        if (name != null) {
            Text(name, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    // The dialog is in the composition only while editing is true. Because the flag is saveable,
    // an open dialog survives a configuration change.
    if (editing) {
        NameDialog(
            initial = name.orEmpty(),
            onSave = {
                onSave(it)
                editing = false
            },
            onDismiss = { editing = false },
        )
    }
}

@Composable
private fun NameDialog(initial: String, onSave: (String) -> Unit, onDismiss: () -> Unit) {
    // Initial seeds the text only on first composition. A later change to initial does not
    // overwrite what the user is typing.
    var text by rememberSaveable { mutableStateOf(initial) }
    val focus = remember { FocusRequester() }
    // This effect is keyed on a remembered requester, so it runs once each time the dialog enters
    // the composition and moves focus to the field.
    LaunchedEffect(focus) { focus.requestFocus() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.name_label)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.m)) {
                Text(
                    stringResource(R.string.name_supporting),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The keyboard's Done action and the Save button both call onSave with the current
                // text, so the two save paths behave the same.
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth().focusRequester(focus),
                    singleLine = true,
                    label = { Text(stringResource(R.string.name_label)) },
                    placeholder = { Text(stringResource(R.string.name_hint)) },
                    textStyle = MaterialTheme.typography.bodyLarge,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(onDone = { onSave(text) }),
                    shape = RoundedCornerShape(14.dp),
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(text) }) { Text(stringResource(R.string.name_edit_save)) }
        },
        dismissButton = { CancelButton(onDismiss) },
    )
}

@Composable
private fun MoodRow(deps: SettingsDeps, override: String?, onChange: (String?) -> Unit, modifier: Modifier = Modifier) {
    // Only selectable moods are offered. A stale pref never leaves a row unselected.
    val moods = deps.config.moodIds.filter { deps.config.presence.moods[it]?.selectable == true }
    // A stored override counts only if it matches a selectable mood. An override naming a mood
    // that is no longer selectable gives a null selection, so Automatic shows as current and
    // selected instead of leaving no choice selected.
    val hasOverride = override != null && moods.any { it.value == override }
    val selection = if (hasOverride) override else null
    val automaticTitle = stringResource(R.string.mood_automatic)
    val automaticSummary = stringResource(R.string.mood_automatic_summary)
    val choices = buildList<Choice<String?>> {
        // The null choice stands for Automatic. Picking it sends null to onChange, which clears
        // the override.
        add(Choice<String?>(null, automaticTitle, automaticSummary))
        // Each mood's summary is its tag from the presence config, and that tag may be null.
        moods.forEach { add(Choice(it.value, moodName(it.value), deps.config.presence.moods[it]?.tag)) }
    }
    ChoiceRow(
        title = stringResource(R.string.mood_title),
        current = selection?.let { moodName(it) } ?: automaticTitle,
        choices = choices,
        selected = selection,
        onSelect = onChange,
        modifier = modifier,
    )
}

// Capitalizes the wire id for display.
private fun moodName(id: String): String = id.replaceFirstChar { it.uppercase() }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeDialog(
    title: String,
    initial: LocalTime,
    is24Hour: Boolean,
    onConfirm: (LocalTime) -> Unit,
    onDismiss: () -> Unit,
) {
    // The picker starts at the initial hour and minute. Seconds are dropped, so an initial of
    // 07:30:45 confirms as 07:30 if left unchanged.
    val state = rememberTimePickerState(initial.hour, initial.minute, is24Hour)
    val scheme = MaterialTheme.colorScheme
    // Themed settings get picker colours drawn from the active scheme.
    val themed = LocalSettingsColors.current != null
    // Without settings colours, the stock picker colours are used and the scheme below passes
    // through unchanged.
    val colors = if (themed) {
        TimePickerDefaults.colors(
            containerColor = scheme.surfaceContainerHigh,
            clockDialColor = scheme.surfaceContainerHighest,
            selectorColor = scheme.primary,
            timeSelectorSelectedContainerColor = scheme.primary,
            timeSelectorSelectedContentColor = scheme.onPrimary,
            timeSelectorUnselectedContainerColor = scheme.surfaceContainerHighest,
            timeSelectorUnselectedContentColor = scheme.onSurface,
            periodSelectorSelectedContainerColor = scheme.primary,
            periodSelectorSelectedContentColor = scheme.onPrimary,
            periodSelectorUnselectedContentColor = scheme.onSurface,
            periodSelectorBorderColor = scheme.outline,
        )
    } else {
        TimePickerDefaults.colors()
    }
    // Inside the dialog, surface is replaced with surfaceContainerHigh so that surface-coloured
    // parts match the container. Typography is passed through unchanged.
    val dialogScheme = if (themed) scheme.copy(surface = scheme.surfaceContainerHigh) else scheme
    MaterialTheme(colorScheme = dialogScheme, typography = MaterialTheme.typography) {
        TimePickerDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = { onConfirm(LocalTime.of(state.hour, state.minute)) }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Text(title, style = MaterialTheme.typography.headlineSmall) },
            dismissButton = { CancelButton(onDismiss) },
            containerColor = scheme.surfaceContainerHigh,
        ) {
            TimePicker(state, colors = colors)
        }
    }
}
