package app.friday.feature.screentime

import android.content.ActivityNotFoundException
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.character.GazeTarget
import app.friday.core.character.rememberCharacterState
import app.friday.core.config.FridayConfig
import app.friday.core.config.ReactionId
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.designsystem.ScenePalette
import app.friday.feature.tasks.rememberPageLook
import kotlinx.coroutines.delay

private const val SHORT_PHONE_DP = 700
private const val SIDE_GLANCE_X = 5f

// Saved as a flat list; an empty string stands for "no expanded row", an unknown ordinal falls back to Day.
private val SelectionSaver: Saver<Selection, Any> = listSaver(
    save = { listOf(it.mode.ordinal, it.day, it.expanded ?: "") },
    restore = {
        Selection(
            mode = RangeMode.entries.getOrElse(it[0] as Int) { RangeMode.Day },
            day = it[1] as Int,
            expanded = (it[2] as String).ifEmpty { null },
        )
    },
)

/** The screen-time surface: renders the ViewModel's data and composes the block-editor sheet on top.
 *  Owns only visual, ephemeral state (selection / expanded / fold); the selection survives
 *  recreation through [rememberSaveable].
 *
 *  [themes] is optional and defaults to null. */
@Composable
fun ScreenTimeRoute(
    viewModel: ScreenTimeViewModel,
    config: FridayConfig,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    onSetup: () -> Unit = {},
    themes: ThemeRepository? = null,
) {
    val data by viewModel.data.collectAsStateWithLifecycle()
    val block by viewModel.sheet.collectAsStateWithLifecycle()
    val sheetClock by viewModel.sheetClock.collectAsStateWithLifecycle()
    val now by viewModel.sheetNow.collectAsStateWithLifecycle()
    val feedback by viewModel.feedback.collectAsStateWithLifecycle()

    // Ephemeral, visual-only state.
    val selection = rememberSaveable(stateSaver = SelectionSaver) { mutableStateOf(Selection()) }

    val resources = LocalResources.current
    val budget = config.tokens.thresholds.screenBudgetMin
    // Rebuilt only when the data, selection, budget or resources change, not on every
    // recomposition.
    val ui = remember(data, selection.value, budget, resources) {
        buildScreenTimeUi(data, selection.value, budget, resources)
    }

    val mood = budgetMood(ui.todayMinutes(), config.tokens.thresholds)
    // One character instance for the whole route, shared by the screen and the peek strip.
    val peek = rememberCharacterState(config, mood, false)
    val look = rememberPageLook(themes, config, mood)

    // React to the ViewModel's one-shot feedback, then consume it.
    LaunchedEffect(feedback) {
        // Values other than these two, including null, skip straight to clearing.
        when (feedback) {
            "saved" -> {
                peek.react(ReactionId("shut"), holdMs = config.presence.blocker.motion.peekShutMs)
                // Waits exactly as long as the shut reaction lasts, so joy starts only after it
                // ends.
                delay(config.presence.blocker.motion.peekShutMs)
                peek.react(ReactionId("joy"))
            }
            "unblocked" -> {
                // A short glance to the side, then back to rest.
                peek.setGaze(GazeTarget.At(SIDE_GLANCE_X, 0f))
                delay(config.presence.blocker.motion.peekSideMs)
                peek.restGaze()
            }
        }
        // The effect is keyed on the value, so clearing it lets an identical result later restart
        // it. The null write relaunches the effect once, and it only clears again.
        viewModel.feedback.value = null
    }
    // A short window starts folded; decided by the container height, only on first composition.
    val density = LocalDensity.current
    // Pixels are converted to dp first. For example, 1560 px at density 2.625 is about 594 dp,
    // below 700, so the screen starts folded.
    val shortPhone = with(density) { LocalWindowInfo.current.containerSize.height.toDp() } < SHORT_PHONE_DP.dp
    // Unkeyed remember: rotating or resizing the window never re-folds or unfolds while this
    // composition lives.
    val fold = remember { FoldState(shortPhone) }

    val context = LocalContext.current

    // The usage-access Settings screen may be missing on some devices; the tap is then ignored.
    fun onOpenSettings() {
        try {
            viewModel.settingsIntent()?.let(context::startActivity)
        } catch (_: ActivityNotFoundException) {
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        ScreenTimeScreen(
            ui = ui,
            fold = fold,
            onBack = onBack,
            onMode = { selection.value = Selection(mode = it, day = selection.value.day) },
            onSelectDay = { day -> selection.value = Selection(mode = RangeMode.Day, day = day) }, // jump selects ONE day
            onToggleRow = { id -> selection.value = selection.value.copy(expanded = id.takeIf { it != selection.value.expanded }) },
            onOpenSettings = ::onOpenSettings,
            onBlock = viewModel::openBlock,
            onSetup = onSetup,
            onDeferSetup = viewModel::deferSetup,
            look = look,
            character = peek,
            content = { ScreenTimePeek(peek) },
        )
        // The sheet exists only while a block is open. It is placed after the screen in the Box,
        // so it draws on top.
        when (val app = block) {
            null -> Unit
            else -> {
                // The sheet palette follows what the page actually paints: only with a rim.
                val rim = look?.let { stack -> stack.art?.current?.let { stack.rim(it) } }
                ScenePalette(
                    target = if (rim != null) look?.palettes?.sheet?.let { blockSheetPalette(it) } else null,
                ) {
                    BlockSheet(
                        app = app,
                        config = data.blockerConfig,
                        now = now,
                        monotonic = sheetClock,
                        use24Hour = data.use24Hour,
                        onDismiss = viewModel::closeBlock,
                        onSave = viewModel::saveBlock,
                        onUnblock = viewModel::unblock,
                        clockProvider = viewModel::editClock,
                        painted = rim != null,
                    )
                }
            }
        }
    }
}
