/*
 * Shows the tasks screen's bottom sheets. SheetHost passes the current SheetUi to SheetFrame,
 * which draws a fading scrim and a panel that slides up, and SheetPanel picks what goes inside
 * that panel for each sheet variant. SheetFrame keeps the last non-null sheet in remembered state,
 * so the panel can still draw while it slides out after the caller passes null. A back press or a
 * tap on the scrim calls onDismiss, and the panel swallows its own taps. SheetGrab, SheetFoot and
 * SheetBody are shared pieces placed inside the panel's Column, and LocalSheetEntry gives that
 * content the frame's entry-focus requester.
 */
package app.friday.feature.tasks

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.focusTrap
import app.friday.core.designsystem.fridaySheetPanel
import app.friday.core.designsystem.rememberFocusTrap
import app.friday.core.designsystem.components.CloseButton
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.domain.work.WorkLimits

// The slide-up sheet. The sheet houses four half-sheets — add, edit, count,
// and delete.

private const val SHEET_MS = 250
private const val NOTES_LINES = 2
/**
 * Applied to the panel Column in SheetFrame, so tests can find the visible sheet.
 */
const val SHEET_TAG = "tasks-sheet"
const val TITLE_TAG = "tasks-title"

private val SheetRadius = 28.dp
/**
 * Space kept clear above the panel. The narrow layout subtracts it from the height cap and the
 * wide layout pads it on top, so the scrim still shows there.
 */
private val SheetTopGap = 56.dp
private val GrabWidth = 40.dp
private val GrabHeight = 4.dp
private val GrabTop = 10.dp
private val GrabBottom = 6.dp
private val BodyBottom = 12.dp
private val FootPaddingTop = 12.dp
private val FootPaddingBottom = 26.dp
private val FootGap = 10.dp
private val FieldTop = 4.dp
private val ScrimColor = Color(0x6B0C0E12)
private val PaintedScrimColor = Color(0x8C03100A)
val sheetFieldHeight = 50.dp
private val FieldHeight = sheetFieldHeight
private val NotesHeight = 72.dp
private val FromTop = 4.dp

/**
 * A null sheet hides the frame with its exit animation. The Add card gets flight, and the Edit
 * card is built without it.
 */
@Composable
fun SheetHost(
    sheet: SheetUi?,
    goals: GoalChoices,
    words: TasksWords,
    actions: SheetActions,
    flight: RingFlight? = null,
    painted: Boolean = false,
) {
    // full is left at its default, so no tasks sheet is forced to full height.
    SheetFrame(sheet, actions.onDismiss, painted = painted) { s ->
        SheetPanel(s, goals, words, actions, flight)
    }
}

// The slide-up shell every in-app surface shares — dim scrim, swallowed taps, rounded top,
// focus trap, and the entry-focus context. Callers supply only the body.
@Composable
fun <T> SheetFrame(
    sheet: T?,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    full: (T) -> Boolean = { false },
    painted: Boolean = false,
    content: @Composable ColumnScope.(T) -> Unit,
) {
    // Only the scrim colour depends on painted. The panel colour comes from the palette either
    // way.
    val scrim = if (painted) PaintedScrimColor else ScrimColor

    // Holds the last sheet shown so its contents survive the exit animation while the outer
    // visibility flips false.
    val shown = remember { mutableStateOf(sheet) }
    // This write runs during composition and only stores non-null values, so shown keeps the last
    // sheet after sheet turns null. That lets the exit slide still draw the old contents.
    if (sheet != null) shown.value = sheet

    // Back is intercepted only while a sheet is requested. During the exit animation it goes to
    // the next handler.
    BackHandler(sheet != null, onDismiss)

    // One entry-focus target and focus trap per surface instance, not per content branch.
    val entry = remember { FocusRequester() }
    // The trap is built from the same showing flag and entry requester, and the panel applies it
    // below through focusTrap.
    val trap = rememberFocusTrap(sheet != null, entry)

    // The scrim and the panel animate separately, so the scrim fades while the panel slides. Both
    // take SHEET_MS.
    AnimatedVisibility(
        visible = sheet != null,
        enter = fadeIn(tween(SHEET_MS)),
        exit = fadeOut(tween(SHEET_MS)),
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .drawBehind { drawRect(scrim) }
                .pointerInput(onDismiss) { detectTapGestures { onDismiss() } },
        )
    }

    AnimatedVisibility(
        visible = sheet != null,
        enter = slideInVertically(tween(SHEET_MS)) { it },
        exit = slideOutVertically(tween(SHEET_MS)) { it },
    ) {
        // shown is null only if no non-null sheet has ever been passed. In that case nothing is
        // drawn.
        val current = shown.value ?: return@AnimatedVisibility
        val palette = FridayTheme.palette
        // wide chooses between the two panel layouts below.
        val wide = currentWindow.kind.wide
        BoxWithConstraints(modifier.fillMaxSize()) {
            // For example, a maxHeight of 800dp gives a panelMax of 744dp, leaving 56dp of scrim
            // above.
            val panelMax = maxHeight - SheetTopGap
            // A full-height sheet always takes the panel's full height; anything else
            // caps it so the scrim stays visible at the top.
            val sized = if (full(current)) Modifier.height(panelMax) else Modifier.heightIn(max = panelMax)
            Column(
                Modifier
                    .align(Alignment.BottomCenter)
                    .then(
                        if (wide) {
                            // The wide layout reserves the top gap with padding rather than a
                            // height cap. A full sheet then fills the rest through fillMaxHeight.
                            Modifier
                                .padding(top = SheetTopGap)
                                .imePadding()
                                .fridaySheetPanel(true, SheetRadius)
                                .then(if (full(current)) Modifier.fillMaxHeight() else Modifier)
                        } else {
                            // The narrow layout spans the full width, uses the height from sized,
                            // and rounds only the top two corners.
                            Modifier
                                .fillMaxWidth()
                                .then(sized)
                                .clip(RoundedCornerShape(topStart = SheetRadius, topEnd = SheetRadius))
                        }
                    )
                    .focusTrap(trap)
                    .drawBehind { drawRect(palette.color(ColorRole.Sheet)) }
                    .pointerInput(Unit) { detectTapGestures { } }
                    .imePadding()
                    .testTag(SHEET_TAG),
            ) {
                // Content reads LocalSheetEntry to get the same requester the trap was built with.
                CompositionLocalProvider(LocalSheetEntry provides entry) {
                    content(current)
                }
            }
        }
    }
}

/**
 * The first when chooses the head and body, and the second appends a foot after them. Because
 * SheetBody takes weighted height, the foot stays at the bottom. Add and Edit get neither a grab
 * nor a foot here.
 */
@Composable
private fun ColumnScope.SheetPanel(
    state: SheetUi,
    goals: GoalChoices,
    words: TasksWords,
    actions: SheetActions,
    flight: RingFlight?,
) {
    when (state) {
        is SheetUi.Add -> TaskCard(state.card(), goals, words, actions, flight)
        is SheetUi.Edit -> TaskCard(state.card(), goals, words, actions)
        is SheetUi.Count -> {
            // Count and ConfirmDelete get the grab handle from this function. TaskCard handles its
            // own top.
            SheetGrab()
            CountSheet(state, actions)
        }
        is SheetUi.ConfirmDelete -> {
            SheetGrab()
            ConfirmDeleteSheet(state)
        }
    }

    when (state) {
        is SheetUi.Add, is SheetUi.Edit -> Unit
        is SheetUi.Count -> SheetFoot {
            // With weight 1, the single save button spans the foot's full inner width.
            PrimaryButton(stringResource(R.string.tasks_sheet_save), actions.onSave, Modifier.weight(1f))
        }
        is SheetUi.ConfirmDelete -> SheetFoot {
            // Both buttons have weight 1, so they split the row equally after the FootGap. The
            // delete button is marked danger.
            SecondaryButton(stringResource(R.string.tasks_del_cancel), actions.onKeep, Modifier.weight(1f))
            SecondaryButton(
                stringResource(R.string.tasks_sheet_delete),
                actions.onConfirmDelete,
                Modifier.weight(1f),
                danger = true,
            )
        }
    }
}

/**
 * Draws a 40×4dp pill. Its corner radius is half the height, 2dp, which gives fully rounded ends.
 */
@Composable
fun SheetGrab(modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    Box(modifier.fillMaxWidth().padding(top = GrabTop, bottom = GrabBottom), contentAlignment = Alignment.Center) {
        Box(
            Modifier
                .size(GrabWidth, GrabHeight)
                .drawBehind {
                    drawRoundRect(palette.color(ColorRole.SheetFaint), cornerRadius = CornerRadius(size.height / 2))
                },
        )
    }
}

/**
 * The navigation-bar inset is applied before the fixed padding, so the bottom space is that inset
 * plus 26dp. Sides use sheetSide.
 */
@Composable
fun SheetFoot(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(start = sheetSide, top = FootPaddingTop, end = sheetSide, bottom = FootPaddingBottom),
        horizontalArrangement = Arrangement.spacedBy(FootGap),
        verticalAlignment = Alignment.Top,
        content = content,
    )
}

/**
 * weight(1f, fill) gives the body the height left over after head and foot. With fill false it may
 * be shorter, so the sheet fits its content. With fill true it takes all that height. Anything
 * taller scrolls, and since padding comes after verticalScroll, the 12dp bottom space scrolls with
 * the content.
 */
@Composable
fun ColumnScope.SheetBody(
    modifier: Modifier = Modifier,
    fill: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier
            .weight(1f, fill)
            .verticalScroll(rememberScrollState())
            .padding(bottom = BodyBottom),
        content = content,
    )
}

@Composable
private fun ColumnScope.CountSheet(state: SheetUi.Count, actions: SheetActions) {
    // repeat chooses between the two title strings. The same title is also the stepper's label.
    val title = stringResource(if (state.repeat) R.string.tasks_count_title else R.string.tasks_count_title_one)
    SheetHead(title) { CloseButton(actions.onDismiss) }
    SheetBody {
        val times = stringResource(app.friday.core.workui.R.string.work_meta_times, state.times)
        // A goal with more than one time is shown as the title paired with its formatted count,
        // for example title plus "3" times. A count of one or less shows the title alone.
        val goalLabel = if (state.times > 1) {
            stringResource(R.string.tasks_pair, state.title, times)
        } else {
            state.title
        }
        SheetHelp(goalLabel, top = 0.dp)
        Box(Modifier.fillMaxWidth().padding(top = 14.dp), contentAlignment = Alignment.Center) {
            // The lower bound comes from the sheet state and the upper bound is the last value of
            // WorkLimits.COUNT. Each step is reported through onCountStep.
            Stepper(
                value = state.value,
                range = state.min..WorkLimits.COUNT.last,
                label = title,
                onStep = actions.onCountStep,
            )
        }
    }
}

@Composable
private fun ColumnScope.ConfirmDeleteSheet(state: SheetUi.ConfirmDelete) {
    SheetHead(stringResource(R.string.tasks_del_title, state.title))

    SheetBody {
        // A streak goal gets the streak message with only the goal. Otherwise the message also
        // shows the from and to values.
        val body = if (state.streak) {
            stringResource(R.string.tasks_del_body_streak, state.goal)
        } else {
            stringResource(R.string.tasks_del_body, state.goal, state.from, state.to)
        }
        SheetHelp(body, top = 0.dp)
    }
}

// Entry-focus target that SheetFrame provides to its content.
internal val LocalSheetEntry: ProvidableCompositionLocal<FocusRequester> =
    staticCompositionLocalOf { FocusRequester() }
