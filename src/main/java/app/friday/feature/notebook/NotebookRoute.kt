package app.friday.feature.notebook

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.character.rememberCharacterState
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.data.theme.ThemeRepository
import app.friday.feature.tasks.rememberPageLook
import java.time.LocalDate
import java.util.UUID

/**
 * The wired Notebook. It owns only the ViewModel wiring; everything drawn is [NotebookScreen].
 *
 * @param day the day to open, or null.
 * @param themes the theme source for the page look, or null.
 */
@Composable
fun NotebookRoute(
    viewModel: NotebookViewModel,
    config: FridayConfig,
    mood: MoodId,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    day: LocalDate? = null,
    themes: ThemeRepository? = null,
) {
    // Holding onBack as updated state lets the remembered lambdas below always call the latest
    // callback, without rebuilding the actions when onBack changes.
    val back by rememberUpdatedState(onBack)
    // A fresh visit id per entry into a day, kept across recreation.
    val visit = rememberSaveable(day) { UUID.randomUUID().toString() }
    // Reruns when the view model, the day or the visit id changes. After recreation it runs again
    // with the same saved visit id, so the view model can tell that apart from a new entry.
    LaunchedEffect(viewModel, day, visit) { viewModel.enter(day, visit) }
    // Collection pauses while the lifecycle is below STARTED, so hidden screens do no
    // recomposition work.
    val ui by viewModel.ui.collectAsStateWithLifecycle()
    val character = rememberCharacterState(config, mood, false)
    // The stepped faces for the diary figure.
    val faces = remember(config, mood) { FaceSource(config, mood) }
    // The page look from the theme source, if any.
    val look = rememberPageLook(themes, config, mood)
    val context = LocalContext.current
    val leavePage = remember(viewModel, back) {
        {
            // Read whether this page was opened directly before leaving it, since leavePage
            // clears that state; if it was, Back also leaves the notebook.
            val wasDirect = viewModel.ui.value.page?.direct == true
            viewModel.leavePage()
            if (wasDirect) back()
        }
    }
    // Keyed only on viewModel and context: every back() call reads the updated state when it runs,
    // so a new onBack needs no new actions.
    val actions = remember(viewModel, context) {
        NotebookActions(
            onBack = { viewModel.keepWords(); back() },
            onTab = viewModel::selectTab,
            onNote = viewModel::tapNote,
            onNewNote = viewModel::newNote,
            onEdit = viewModel::edit,
            onWrong = viewModel::wrong,
            onForget = viewModel::forget,
            onWriteText = viewModel::onWriteText,
            onSaveWrite = viewModel::saveWrite,
            onDismissSheet = viewModel::dismissSheet,
            onUndo = viewModel::undo,
            onClearForgotten = viewModel::askClearForgotten,
            onConfirmClear = viewModel::clearForgotten,
            onDay = viewModel::openDay,
            onNewPage = viewModel::newPage,
            onPickDay = viewModel::pickDay,
            onDismissPicker = viewModel::dismissPicker,
            onMore = viewModel::loadMore,
            onRetry = viewModel::retry,
            onCall = { dial(context, "14416") },
            onShowDay = viewModel::showDay,
            page = PageActions(
                onBack = leavePage,
                onWrite = viewModel::startWriting,
                onText = viewModel::onPageText,
                onDone = viewModel::donePage,
                onAskDelete = viewModel::askDelete,
                onKeep = viewModel::keepPage,
                onDelete = { viewModel.deletePage { back() } },
                onStopWriting = viewModel::stopWriting,
                onDayBefore = { viewModel.stepDay(-1) },
                onDayAfter = { viewModel.stepDay(1) },
            ),
        )
    }
    NotebookScreen(ui, character, faces, actions, modifier, look = look, screenBudgetMinutes = config.tokens.thresholds.screenBudgetMin)
}

/** Open the dialer with [number]; it does not place the call. */
private fun dial(context: Context, number: String) {
    try {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed. fromParts takes
        // the number as the scheme-specific part, so characters in it get encoded rather than
        // parsed.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)))
    } catch (_: ActivityNotFoundException) {
        // No dialer on this device; nothing opens.
    }
}
