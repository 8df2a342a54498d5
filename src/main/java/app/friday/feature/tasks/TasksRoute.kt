/*
 * Connects a TasksViewModel to TasksScreen by collecting its UI state, telling it whether a
 * notebook host is present and calling showRefusals on every resume. All user input goes through
 * one remembered TasksActions bundle whose callbacks forward to view model methods. Links open
 * through an implicit VIEW intent and are dropped when no activity can handle them.
 */
package app.friday.feature.tasks

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle

import app.friday.core.character.rememberCharacterState
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.data.theme.ThemeRepository

import java.time.LocalDate

@Composable
fun TasksRoute(
    viewModel: TasksViewModel,
    config: FridayConfig,
    mood: MoodId,
    onBack: () -> Unit,
    onOpenGoals: () -> Unit,
    modifier: Modifier = Modifier,
    openLink: (String) -> Unit = rememberOpenLink(),
    themes: ThemeRepository? = null,
    // Set when a notebook host shows the day card.
    onOpenDay: ((LocalDate) -> Unit)? = null,
    // Fired when in-place editing ends so a host can dismiss the card.
    onCardClose: (() -> Unit)? = null,
) {
    val ui by viewModel.ui.collectAsStateWithLifecycle()

    // In host mode, close the card once hosting ends.
    if (onCardClose != null) {
        // hostingCard is collected only in host mode. The effect restarts on every change of
        // hosting, so the close callback fires on each switch to false, and also at first
        // composition if hosting already starts false.
        val hosting by viewModel.hostingCard.collectAsStateWithLifecycle()
        // rememberUpdatedState lets the running effect call the newest onCardClose without
        // restarting when the host passes a new lambda.
        val activeCardClose by rememberUpdatedState(onCardClose)
        LaunchedEffect(hosting) { if (!hosting) activeCardClose() }
    }

    // Show refusals whenever the screen is resumed.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(viewModel, lifecycle) {
        // repeatOnLifecycle starts this block each time the lifecycle reaches RESUMED and cancels
        // it on pause, so showRefusals runs again after every return to the screen.
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.showRefusals()
        }
    }

    // Tell the view model whether a notebook host is present.
    LaunchedEffect(viewModel, onOpenDay != null) { viewModel.onNotebook(onOpenDay != null) }

    // The onOpenDay callback in actions reads this state rather than the parameter, so actions
    // need no rebuild when the host's lambda changes. When it is null, a day tap does nothing.
    val activeOpenDay by rememberUpdatedState(onOpenDay)

    val characterState = rememberCharacterState(config, mood, false)
    val reducedMotion = rememberReducedMotion()
    val look = rememberPageLook(themes, config, mood)
    // reducedMotion is a key because onRingTap captures its value. Without the key, a stale
    // setting would reach onRingTap after the setting changed.
    val actions = remember(viewModel, onBack, onOpenGoals, openLink, reducedMotion) {
        val sheet = SheetActions(
            onDraft = viewModel::onDraft,
            onPicker = viewModel::onPicker,
            onPickerClose = viewModel::onPickerClose,
            onCountStep = viewModel::onCountStep,
            onDismiss = viewModel::onDismissSheet,
            onSave = viewModel::onSave,
            onDelete = viewModel::onDelete,
            onConfirmDelete = viewModel::onConfirmDelete,
            onKeep = viewModel::onKeep,
            openLink = openLink,
            onNewGoal = viewModel::onNewGoal,
        )
        TasksActions(
            onBack = onBack,
            onOpenGoals = onOpenGoals,
            onRingTap = { id -> viewModel.onRingTap(id, reducedMotion) },
            onRingLongPress = viewModel::onRingLongPress,
            onRowText = viewModel::onRowText,
            onToggleDone = viewModel::toggleDone,
            onToggleRepeats = viewModel::toggleRepeats,
            onAdd = viewModel::onAddButton,
            onUndo = viewModel::onUndo,
            sheet = sheet,
            onScrolled = viewModel::onScrolled,
            onMoveTomorrow = viewModel::onMoveTomorrow,
            onOpenDay = { day -> activeOpenDay?.invoke(day) },
        )
    }
    TasksScreen(
        state = ui,
        mood = mood,
        character = characterState,
        actions = actions,
        modifier = modifier,
        look = look,
    )
}

@Composable
fun rememberOpenLink(): (String) -> Unit {
    val context = LocalContext.current
    // Keying on context keeps the same lambda across recompositions, so the openLink key of
    // actions stays stable.
    return remember(context) { { url: String -> context.openLink(url) } }
}

fun Context.openLink(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        .addCategory(Intent.CATEGORY_BROWSABLE)
    // Only ActivityNotFoundException is caught; any other failure from startActivity propagates.
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No app can open the link; ignore.
    }
}
