/*
 * Renders two settings surfaces in Compose: the "Your day" section and the distracting-apps page.
 * The section shows wake and wind-down times, and at most one time dialog is open at a time,
 * chosen by a saveable `editing` state. It can also show a notes field that saves after a typing
 * pause or when focus leaves. The apps page fixes the order the list first opened in, then filters
 * that order by the search query, so toggling an app never moves its row. Changes go back to the
 * caller through `DayActions` and `onToggle`; nothing here writes to `Prefs` directly.
 */
package app.friday.feature.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardCapitalization

import app.friday.core.blocker.DistractingApp
import app.friday.core.data.prefs.Prefs
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.components.FridayTextField
import app.friday.domain.work.rules.WorkDay

import java.time.LocalTime

import kotlinx.coroutines.delay

/**
 * Used for wind-down only when neither the stored pref nor the configured threshold parses to a
 * time.
 */
private val DefaultWindDown = LocalTime.of(23, 0)

/**
 * Applied with `take` in `onValueChange`, so a longer paste is cut to its first 500 characters.
 */
private const val NOTES_MAX = 500

/**
 * Typing pause, in milliseconds, after which the notes field saves on its own.
 */
private const val NOTES_SAVE_DELAY_MS = 600L

/** "Your day": wake and wind-down times and, optionally, the day notes. */
@Composable
internal fun DaySection(
    deps: SettingsDeps,
    prefs: Prefs,
    use24Hour: Boolean,
    showNotes: Boolean,
    actions: DayActions,
) {
    val intraday = deps.config.presence.thresholds
    // Wind-down is chosen in order: the stored pref, then the configured threshold, then 23:00.
    // Whenever `parseStoredTime` returns null, the next choice is used.
    val wake = WorkDay.wake(prefs.wake, intraday.wake)
    val windDown = parseStoredTime(prefs.windDown)
        ?: parseStoredTime(intraday.windDown)
        ?: DefaultWindDown
    // Null means no dialog is open. The value is saveable, so an open dialog reopens after
    // configuration change or recreation.
    var editing by rememberSaveable { mutableStateOf<DayEdit?>(null) }
    SectionCard(SettingsSection.Day) {
        SettingItem("wake") {
            ValueRow(
                title = "Wake time",
                value = formatSettingTime(wake, use24Hour),
                onClick = { editing = DayEdit.Wake },
            )
        }
        SettingItem("wind_down") {
            ValueRow(
                title = "Wind-down",
                value = formatSettingTime(windDown, use24Hour),
                onClick = { editing = DayEdit.WindDown },
            )
        }
        if (showNotes) {
            SettingItem("day_notes") {
                NotesField(saved = prefs.dayNotes, onSave = actions.onNotes)
            }
        }
    }

    // Confirming passes the picked time to the matching action and then closes the dialog.
    // Dismissing only closes it, and the stored time stays unchanged.
    when (editing) {
        null -> Unit
        DayEdit.Wake -> TimeDialog(
            title = "Wake time",
            initial = wake,
            is24Hour = use24Hour,
            onConfirm = { time ->
                actions.onWake(time)
                editing = null
            },
            onDismiss = { editing = null },
        )

        DayEdit.WindDown -> TimeDialog(
            title = "Wind-down",
            initial = windDown,
            is24Hour = use24Hour,
            onConfirm = { time ->
                actions.onWindDown(time)
                editing = null
            },
            onDismiss = { editing = null },
        )
    }
}

/** A section entry whose trailing side shows a time. */
@Composable
private fun ValueRow(title: String, value: String, onClick: () -> Unit) {
    SettingRow(
        title = title,
        onClick = onClick,
        modifier = Modifier.semantics { contentDescription = "$title, $value" },
    ) {
        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Free-text notes about how the user's day runs, saved after a pause and on
 * leaving the field. [rememberUpdatedState] keeps the debounce reading the
 * newest handler.
 */
@Composable
private fun NotesField(saved: String?, onSave: (String) -> Unit) {
    // Seeded from `saved` only on first composition. Later changes to `saved` do not overwrite
    // what the user has typed.
    var text by rememberSaveable { mutableStateOf(saved.orEmpty()) }
    // Always holds the latest `saved` string, so the checks below compare against the current
    // stored value rather than the first one.
    val onSaveNow = rememberUpdatedState(saved.orEmpty())
    val save = rememberUpdatedState(onSave)

    // The effect restarts on every change to `text`, which cancels the pending `delay`. A save
    // therefore happens only after 600 ms without typing. The trimmed text is compared but the
    // untrimmed text is saved: with "Gym " typed and "Gym" stored, no save happens.
    LaunchedEffect(text) {
        if (text.trim() != onSaveNow.value) {
            delay(NOTES_SAVE_DELAY_MS)
            save.value(text)
        }
    }

    FridayTextField(
        value = text,
        onValueChange = { label -> text = label.take(NOTES_MAX) },
        modifier = Modifier.padding(top = FridaySpacing.s),
        fieldModifier = Modifier.onFocusChanged { focus ->
            if (!focus.isFocused && text.trim() != onSaveNow.value) save.value(text)
        },
        label = "How I like my day",
        placeholder = "Your hours and habits, e.g. Work 10–7 on weekdays. Gym after work. " +
            "Deep work in the morning.",
        helper = "F.R.I.D.A.Y. reads this when it plans your day.",
        minLines = 3,
        colors = settingsFieldColors(),
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
    )
}

/**
 * The gate's target list as a page body: a reassurance line about emergency
 * unlock, a count header with a search field, and the apps with their toggles.
 */
@Composable
internal fun DistractingAppsPage(
    apps: List<DistractingApp>,
    gateOn: Boolean,
    onToggle: (DistractingApp, Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The order the list was opened in, saved as newline-joined lines so it
    // survives recreation: apps keep their place while the page is open
    // instead of being reshuffled as their toggles change.
    var saved by rememberSaveable { mutableStateOf("") }
    // With nothing saved yet, the opening order is computed from `apps`. After that, the saved
    // lines are reused, so later toggles cannot reorder the rows.
    val opening = if (saved.isEmpty()) AppsOrder.opening(apps) else saved.lines()
    SideEffect {
        // Writes only after composition succeeds, and only when the order has entries. If `apps`
        // starts out empty, no empty order is locked in, and the list is captured once apps
        // arrive.
        if (saved.isEmpty() && opening.isNotEmpty()) saved = opening.joinToString("\n")
    }
    var query by rememberSaveable { mutableStateOf("") }
    // Recomputed only when the apps, the opening order or the query changes.
    val ordered = remember(apps, opening, query) { AppsOrder.shown(apps, opening, query) }

    Column(modifier = modifier.fillMaxSize()) {
        Text(
            text = "These wait until you plan your day. Emergency unlock still works.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = FridaySpacing.s),
        )
        // With no apps at all, the count header and search field are hidden, and only the
        // reassurance line shows.
        if (apps.isNotEmpty()) {
            // Counts the apps switched on. The header wording depends on whether the gate is on.
            val markedCount = apps.count { it.on }
            SectionHeader(
                text = if (gateOn) YourDayCopy.locked(markedCount) else YourDayCopy.distracting(markedCount),
            )
            SearchField(
                query = query,
                name = "Search apps",
                onChange = { query = it },
            )
        }

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(bottom = FridaySpacing.xxl),
        ) {
            // Shown only when the query filters out every app of a non-empty list.
            if (ordered.isEmpty() && apps.isNotEmpty()) {
                item(key = "none") {
                    Text(
                        text = "Nothing matches.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(FridaySpacing.l),
                    )
                }
            }
            items(
                items = ordered,
                key = { it.packageName },
            ) { app ->
                DistractingAppItem(
                    app = app,
                    toggle = onToggle,
                )
            }
        }
    }
}

/**
 * One app of the gate's list: its name with a switch for whether it waits until the day is
 * planned. The switch reports the app with its new state.
 */
@Composable
private fun DistractingAppItem(app: DistractingApp, toggle: (DistractingApp, Boolean) -> Unit) {
    SwitchRow(
        title = app.label,
        summary = null,
        checked = app.on,
        onChange = { on -> toggle(app, on) },
    )
}
