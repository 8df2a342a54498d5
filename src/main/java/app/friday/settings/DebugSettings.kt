/*
 * Renders a debug page of labelled sections, each followed by tappable rows, where a row is marked
 * when its condition matches the current state. The page reads two flows as lifecycle-aware state:
 * the fake state from DebugFakeData and the stored Prefs from PrefsRepository. Taps launch suspend
 * writes on the composition's coroutine scope. Fake-state rows go through change, which hands a
 * copy-transform to data.update, while name and mood rows call the prefs setters directly. New
 * values come back through the collected flows, and the recomposition moves the marks.
 */
package app.friday.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.friday.core.config.ColorRole
import app.friday.core.config.DaySlot
import app.friday.core.config.FridayConfig
import app.friday.core.data.agenda.FakeScenario
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.ListRow
import app.friday.debug.DebugFakeData
import app.friday.debug.DebugFakeState
import app.friday.feature.hub.SceneKind

import kotlinx.coroutines.launch

// The debug fake-data controls: source, day shape, name, mood, and every
// scripted-account switch.

private val Gutter = 16.dp
/**
 * A name row is marked only when p.name equals the entry exactly.
 */
private val NameChoices = listOf("Alex", "Jordan")
/**
 * Each value becomes a row labelled with its minutes, for example 102 becomes "102 min", and is
 * stored as that number.
 */
private val ScreenMinuteChoices = listOf(18, 102, 184, 231)

/** The debug fake-data controls sub-page. */
@Composable
fun FakeDataPage(data: DebugFakeData, prefs: PrefsRepository, config: FridayConfig) {
    val scope = rememberCoroutineScope()
    // The default instances fill the first frames, so the rows show default marks until each flow
    // emits.
    val fake by data.state.collectAsStateWithLifecycle(initialValue = DebugFakeState())
    val p by prefs.prefs.collectAsStateWithLifecycle(initialValue = Prefs())

    // Applies a change to the fake state on the page's coroutine scope.
    fun change(transform: (DebugFakeState) -> DebugFakeState) {
        // Each tap starts its own coroutine. The transform copies the state that update passes in,
        // not the `fake` snapshot captured by this composition.
        scope.launch { data.update(transform) }
    }

    Column(Modifier.padding(horizontal = Gutter)) {
        Section("Data source")
        Choice("Real (server, signed-in account)", !fake.useFake) { change { s -> s.copy(useFake = false) } }
        Choice("Use fake data (below)", fake.useFake) { change { s -> s.copy(useFake = true) } }

        Section("Mock day (fake data only)")
        FakeScenario.entries.forEach { s ->
            Choice(s.label, fake.scenario == s.id) { change { it.copy(scenario = s.id) } }
        }

        Section("Session (fake data only)")
        Choice("Signed in", fake.signedIn) { change { it.copy(signedIn = true) } }
        Choice("Signed out", !fake.signedIn) { change { it.copy(signedIn = false) } }

        Section("Name")
        // The tap writes an empty string, while the mark tests for a null name.
        Choice("No name", p.name == null) { scope.launch { prefs.setName("") } }
        NameChoices.forEach { n -> Choice(n, p.name == n) { scope.launch { prefs.setName(n) } } }

        Section("Mood")
        Choice("Let home pick", p.moodOverride == null) { scope.launch { prefs.setMoodOverride(null) } }
        // Moods are compared and stored by their string value. The null override means home
        // chooses the mood.
        config.moodIds.forEach { id -> Choice(id.value, p.moodOverride == id.value) { scope.launch { prefs.setMoodOverride(id.value) } } }

        Section("M4 check-in (fake data only)")
        Choice("Evening check-in pending", fake.checkinEvening) {
            change { it.copy(checkinEvening = true) }
        }
        Choice("No evening check-in", !fake.checkinEvening) {
            change { it.copy(checkinEvening = false) }
        }
        Choice("Yesterday due (lock page line)", fake.yesterdayDue) {
            change { it.copy(yesterdayDue = true) }
        }
        Choice("Yesterday marked", !fake.yesterdayDue) {
            change { it.copy(yesterdayDue = false) }
        }

        Section("Hub scene (the picture only; the rules still run)")
        // The scene is kept as the enum constant's name string. Null means the rules pick the
        // picture.
        Choice("Follow the rules", fake.hubScene == null) { change { it.copy(hubScene = null) } }
        SceneKind.entries.forEach { k ->
            Choice(k.name, fake.hubScene == k.name) { change { it.copy(hubScene = k.name) } }
        }

        Section("Theme slot (a painted theme only)")
        Choice("Follow the clock", fake.themeSlot == null) { change { it.copy(themeSlot = null) } }
        // Slots are stored by their id string. Null leaves the slot to the clock.
        DaySlot.entries.forEach { slot ->
            Choice(slot.id, fake.themeSlot == slot.id) { change { it.copy(themeSlot = slot.id) } }
        }

        Section("Screen time on the home tile")
        Choice("Real usage", fake.screenMinutes == null) { change { it.copy(screenMinutes = null) } }
        ScreenMinuteChoices.forEach { m ->
            Choice("$m min", fake.screenMinutes == m) { change { it.copy(screenMinutes = m) } }
        }
    }
}

/**
 * The caption text, muted colour and top Gutter padding set each group apart from the rows above
 * it.
 */
@Composable private fun Section(text: String) {
    val palette = FridayTheme.palette
    BasicText(
        text,
        modifier = Modifier.padding(top = Gutter),
        style = FridayType.caption,
        color = palette.producer(ColorRole.Muted),
    )
}

/**
 * Selection is shown in two ways: the "selected" meta text, and muted styling on every row that is
 * not selected.
 */
@Composable private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    ListRow(
        title = label,
        onClick = onClick,
        meta = if (selected) "selected" else null,
        muted = !selected,
    )
}
