/*
 * Connects GoalsViewModel to two Compose screens: the goal browse list and a single goal's page.
 * Each route collects the viewmodel's ui state in a lifecycle-aware way and calls showRefusals
 * each time the screen is resumed. Each route also builds a remembered bundle of viewmodel method
 * references and navigation callbacks. Both action builders use sheetActions, so the goal-editor
 * sheet is wired the same way from either screen. GoalPageRoute asks the viewmodel to load its
 * goal and passes the screen a null page until the page flow holds a shown page with the same id.
 */
package app.friday.feature.goals

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle

import app.friday.core.character.rememberCharacterState
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.garden.rememberPeekGarden
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.TaskId
import app.friday.feature.tasks.rememberPageLook

import java.time.LocalDate

/**
 * The goal browse page: collects the home state, shows refusals while resumed, and hands the
 * screen its character, actions, page look and garden.
 */
@Composable
fun GoalsRoute(
    viewModel: GoalsViewModel,
    config: FridayConfig,
    mood: MoodId,
    onBack: () -> Unit,
    onAddTask: (GoalId, String) -> Unit,
    modifier: Modifier = Modifier,
    themes: ThemeRepository? = null,
    onOpenGoal: (GoalId) -> Unit = viewModel::openEdit,
) {
    val state by viewModel.ui.collectAsStateWithLifecycle()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // repeatOnLifecycle cancels the block when the screen drops below RESUMED and starts it again
    // on the next resume, so showRefusals runs again after every return; a new viewModel or
    // lifecycle restarts the effect.
    LaunchedEffect(viewModel, lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { viewModel.showRefusals() }
    }

    val character = rememberCharacterState(config, mood, false)
    // Keyed on the callbacks so a new lambda from the caller rebuilds the bundle instead of
    // leaving the screen calling an old one.
    val actions = remember(viewModel, onBack, onAddTask, onOpenGoal) {
        goalsActions(viewModel, onBack, onAddTask, onOpenGoal)
    }
    val look = rememberPageLook(themes, config, mood)
    // The garden peek only shows when there is a page look and a countryside theme to paint it.
    val theme = config.tokens.themes?.countryside
    val garden = if (look != null && theme != null) rememberPeekGarden(theme, look.slot) else null
    return GoalsScreen(
        state = state,
        character = character,
        actions = actions,
        modifier = modifier,
        look = look,
        garden = garden,
    )
}

/**
 * A plain, non-composable mapping that the route remembers. The onOpenGoal default opens the
 * editor sheet when a caller supplies no navigation of its own.
 */
fun goalsActions(
    viewModel: GoalsViewModel,
    onBack: () -> Unit,
    onAddTask: (GoalId, String) -> Unit,
    onOpenGoal: (GoalId) -> Unit = viewModel::openEdit,
) = GoalsActions(
    onBack = onBack,
    onNew = viewModel::openNew,
    onCard = onOpenGoal,
    onCardAction = viewModel::onCardAction,
    onAddTask = onAddTask,
    onToggleArchived = viewModel::toggleArchived,
    onUndo = viewModel::onUndo,
    sheet = sheetActions(viewModel),
    onStamp = viewModel::onStamp,
)

/**
 * Maps the viewmodel onto the goal-editor sheet's handlers.
 */
fun sheetActions(viewModel: GoalsViewModel) = GoalSheetActions(
    onDraft = viewModel::onDraft,
    onEachStep = viewModel::onEachStep,
    onDismiss = viewModel::onDismissSheet,
    onSave = viewModel::onSave,
    onArchive = viewModel::onArchive,
    onConfirmArchive = viewModel::onConfirmArchive,
    onKeep = viewModel::onKeep,
    onLinkQuery = viewModel::onLinkQuery,
    onLinkToggle = viewModel::onLinkToggle,
    onPicker = viewModel::onPicker,
    onPickerClose = viewModel::onPickerClose,
    onRoom = viewModel::onRoom,
    onCountStep = viewModel::onCountStep,
)

/**
 * The goal page route: loads the page for [id], collects it together with the home state,
 * goes back once the goal turns out gone, and remembers where keyboard focus should return.
 */
@Composable
fun GoalPageRoute(
    viewModel: GoalsViewModel,
    id: GoalId,
    config: FridayConfig,
    mood: MoodId,
    onBack: () -> Unit,
    onAddTask: (GoalId, isStreak: Boolean) -> Unit,
    onEditTask: (TaskId) -> Unit,
    onOpenDay: ((LocalDate) -> Unit)?,
    modifier: Modifier = Modifier,
    themes: ThemeRepository? = null,
) {
    // Keyed by id, the loader re-runs on every route entry.
    LaunchedEffect(viewModel, id) { viewModel.openPage(id) }
    val state by viewModel.ui.collectAsStateWithLifecycle()
    // The page flow can still hold an earlier goal's page, which is why its id is checked below.
    val page by viewModel.page.collectAsStateWithLifecycle()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(viewModel, lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { viewModel.showRefusals() }
    }

    // Only a page for this id counts; a loaded gone page sends the user back.
    val current = page?.takeIf { it.id == id }
    // A Gone page that has not finished loading does not count, so going back waits for loaded to
    // be true.
    val gone = current is GoalPage.Gone && current.loaded
    // Read at tap time, so the remembered actions see the latest kind.
    val streakEntry by rememberUpdatedState((current as? GoalPage.Shown)?.ui?.kind == GoalKind.Streak)
    // Saveable, so the focus target survives recreation. It holds a task id's value or the "+add"
    // marker and is cleared through onReturn once the screen has used it.
    var returnTo by rememberSaveable { mutableStateOf<String?>(null) }
    val modes = LocalInputModeManager.current
    // A lambda rather than a value, so the remembered actions read the input mode at tap time.
    val keyboard = remember(modes) { { modes.inputMode == InputMode.Keyboard } }

    val back by rememberUpdatedState(onBack)
    // Keyed only on gone, this fires once when gone becomes true. It calls the latest onBack
    // through the updated state rather than the one captured first.
    LaunchedEffect(gone) { if (gone) back() }

    val character = rememberCharacterState(config, mood, false)
    val look = rememberPageLook(themes, config, mood)
    // streakEntry and returnTo are not keys. Reads and writes go through their state holders, so
    // the bundle does not need rebuilding when they change.
    val actions = remember(viewModel, id, onBack, onAddTask, onEditTask, onOpenDay) {
        GoalPageActions(
            onBack = onBack,
            onEdit = { viewModel.openEdit(id) },
            onRing = viewModel::onRing,
            onRingLongPress = viewModel::onRingLongPress,
            onEditTask = { task ->
                if (keyboard()) returnTo = task.value
                onEditTask(task)
            },
            onOpenDay = onOpenDay,
            onAddTask = {
                if (keyboard()) returnTo = "+add"
                onAddTask(id, streakEntry)
            },
            onLink = { viewModel.onOpenLink(id) },
            onEachStep = viewModel::onPageEach,
            onNothingDue = viewModel::onNothingDue,
            onUndo = viewModel::onUndo,
            sheet = sheetActions(viewModel),
        )
    }
    // A stale, loading or Gone page reaches the screen as null.
    return GoalPageScreen(
        page = (current as? GoalPage.Shown)?.ui,
        state = state,
        character = character,
        actions = actions,
        modifier = modifier,
        look = look,
        goalId = id,
        returnTo = returnTo,
        onReturn = { returnTo = null },
    )
}
