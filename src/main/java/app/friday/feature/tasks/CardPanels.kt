package app.friday.feature.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.goalAccent
import app.friday.core.designsystem.ignoreMouseSecondary
import app.friday.core.designsystem.components.DayRing
import app.friday.core.designsystem.components.DayRingState
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.TextFieldColors
import app.friday.domain.work.GoalId
import app.friday.domain.work.WorkLimits
import app.friday.domain.work.rules.Repeat

/** Test tag of the count field. */
const val COUNT_TAG = "tasks-count"

/** Test tag of the inline new-goal field. */
const val NEW_GOAL_TAG = "tasks-new-goal"

private const val CHECK = "\u2713"

/** Lines a goal name may take in a goal row. */
private const val GOAL_LINES = 2

/** Digits the count field accepts. */
private const val COUNT_DIGITS = 4

private val LabelTop = 12.dp
private val LabelBottom = 6.dp

private val RowGap = 8.dp

private val GoalRowMin = 56.dp

private val GoalRing = 20.dp
private val GoalGap = 12.dp

private val StepCircle = 44.dp
private val CountField = 72.dp

private val CountGap = 10.dp

private val NewGoalPadding = 14.dp

/** Alpha of a disabled stepper or add button. */
private const val STEP_DISABLED = 0.4f

/**
 * The small uppercase label that opens every panel.
 */
@Composable
fun PanelLabel(
    text: String,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    // Rebuilt only when the palette changes, not on every recomposition.
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    BasicText(
        text = text.uppercase(),
        style = FridayType.caption.lineBox().copy(fontWeight = FontWeight.SemiBold),
        color = muted,
        modifier =
            modifier.fillMaxWidth().padding(
                start = sheetSide,
                end = sheetSide,
                top = LabelTop,
                bottom = LabelBottom,
            ),
    )
}

/**
 * The linked-goal panel: one selectable row per goal, a "No goal" row beneath
 * the list, and an inline field that adds a new goal. A dangling link to an
 * archived goal gets a help line above the rows; a streak goal on a task that
 * does not repeat daily gets a warning below.
 */
@Composable
fun ColumnScope.GoalPanel(
    draft: TaskDraft,
    goals: GoalChoices,
    card: CardState,
    words: TasksWords,
    actions: SheetActions,
    onField: (Boolean) -> Unit,
) {
    val dangling = card.archivedGoal
    // Shown only when an archived name is known, the draft has a goal id, and that id isn't among
    // the offered goals. In that case no row below is checked.
    if (dangling != null && draft.goalId != null && goals.of(draft.goalId) == null) {
        // The draft still points at a goal that is no longer offered.
        SheetHelp(stringResource(R.string.tasks_edit_archived_link, dangling), top = RowGap)
    }
    // One tap picks and closes the picker.
    fun pick(id: GoalId?) {
        // The draft is updated before the picker closes, so the choice lands even though the panel
        // goes away.
        actions.onDraft(DraftEdit.Goal(id))
        actions.onPickerClose()
    }
    // With selectableGroup and the radio role on each row, the goals and "No goal" are announced
    // as one radio group.
    Column(Modifier.selectableGroup()) {
        for (goal in goals.all) {
            GoalRow(
                name = goal.title,
                line = words.goalLine(goal.line),
                goal = goal,
                chosen = draft.goalId == goal.id,
                onClick = { pick(goal.id) },
            )
        }
        // The "No goal" row, chosen when the draft has no goal.
        GoalRow(
            name = stringResource(R.string.tasks_goal_no),
            line = null,
            goal = null,
            chosen = draft.goalId == null,
            onClick = { pick(null) },
        )
    }
    val onNewGoal = actions.onNewGoal
    // Adding a goal is only offered when signed in.
    if (onNewGoal != null && !card.signedOut) {
        NewGoalField(key = card.key, onField = onField) { name ->
            onNewGoal(name)
            // Adding closes the picker like any other choice.
            actions.onPickerClose()
        }
    }
    // A streak goal wants a daily repeat.
    val goal = goals.of(draft.goalId)
    // No warning when no goal is linked or the linked goal isn't offered.
    if (goal?.streak == true && draft.repeat != Repeat.Daily) {
        SheetHelp(stringResource(R.string.tasks_warn_streak), warn = true)
    }
}

/** Inline field that adds a goal by its trimmed name, capped at 200 code points. */
@Composable
private fun NewGoalField(
    key: Any?,
    onField: (Boolean) -> Unit,
    onAdd: (String) -> Unit,
) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    // Survives saved state; starts empty again when the card key changes.
    val name = rememberSaveable(key) { mutableStateOf("") }
    // A whitespace-only name counts as empty. Both Done and the add button do nothing then, and
    // the button is faded.
    val ready = name.value.isNotBlank()
    fun commit() {
        if (!ready) return
        // The name is trimmed before it is handed on, so "  Run  " is added as "Run". The field is
        // then emptied for the next goal.
        onAdd(name.value.trim())
        name.value = ""
    }
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = GoalRowMin)
                .padding(start = sheetSide, end = sheetSide, bottom = RowGap),
        horizontalArrangement = Arrangement.spacedBy(GoalGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FridayTextField(
            value = name.value,
            onValueChange = { name.value = it.takeCodePoints(200) },
            modifier = Modifier.weight(1f),
            fieldModifier = Modifier.heightIn(min = sheetFieldHeight).onFocusChanged { onField(it.isFocused) }.testTag(NEW_GOAL_TAG),
            placeholder = stringResource(R.string.tasks_goal_new_hint),
            colors = TextFieldColors.sheet,
            keyboardOptions =
                KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done,
                ),
            keyboardActions = KeyboardActions(onDone = { commit() }),
        )
        // The add button matches the field's height.
        val addDescription = stringResource(R.string.tasks_goal_new_a11y)
        // A fixed height equal to the field's minimum keeps the button level with the field.
        Box(
            modifier =
                Modifier
                    .height(sheetFieldHeight)
                    .drawBehind { drawRoundRect(color = palette.color(ColorRole.SheetFaint), cornerRadius = CornerRadius(size.height / 2f)) }
                    .ignoreMouseSecondary()
                    .clickable(
                        enabled = ready,
                        interactionSource = null,
                        indication = fridayIndication(FridayFocus.pill, 0.dp, 0.dp, ColorRole.SheetInk),
                        role = Role.Button,
                        onClick = { commit() },
                    ).semantics { contentDescription = addDescription }
                    .alpha(if (ready) 1f else STEP_DISABLED)
                    .padding(horizontal = NewGoalPadding),
            contentAlignment = Alignment.Center,
        ) {
            BasicText(
                text = stringResource(R.string.tasks_goal_new_add),
                style = FridayType.body.copy(fontWeight = FontWeight.SemiBold),
                color = ink,
            )
        }
    }
}

/**
 * One option row: a [DayRing] in the goal's colour, the name over an optional
 * one-line caption, and a check at the end for the chosen one.
 */
@Composable
private fun GoalRow(
    name: String,
    line: String?,
    goal: GoalChoice?,
    chosen: Boolean,
    onClick: () -> Unit,
) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    // The goal's accent, else sheet ink.
    val accent = goalAccent(goal?.colour ?: "", ColorRole.Sheet) ?: palette.color(ColorRole.SheetInk)
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = GoalRowMin)
                .ignoreMouseSecondary()
                .selectable(
                    selected = chosen,
                    interactionSource = null,
                    indication = fridayIndication(role = ColorRole.SheetInk),
                    role = Role.RadioButton,
                    onClick = onClick,
                ).padding(horizontal = sheetSide),
        horizontalArrangement = Arrangement.spacedBy(GoalGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DayRing(
            // The goal's share, shown as is.
            share = goal?.share ?: 0f,
            state =
                when {
                    goal == null -> DayRingState.NothingDue
                    // Full needs something due. A goal with nothing due shows InProgress even at a
                    // share of 1.
                    goal.due > 0 && goal.share >= 1f -> DayRingState.Full
                    else -> DayRingState.InProgress
                },
            accent = accent,
            size = GoalRing,
        )
        Column(Modifier.weight(1f).padding(vertical = 6.dp)) {
            BasicText(
                text = name,
                style = FridayType.body.lineBox(),
                color = ink,
                maxLines = GOAL_LINES,
                overflow = TextOverflow.Ellipsis,
            )
            // The "No goal" row passes null, so it shows the name alone.
            if (line != null) {
                BasicText(
                    text = line,
                    style = FridayType.bodySmall.lineBox(),
                    color = muted,
                    maxLines = 1,
                )
            }
        }
        // At most one row is checked. None is checked when the draft points at a goal that isn't
        // offered.
        if (chosen) {
            BasicText(
                text = CHECK,
                style = FridayType.body.copy(fontWeight = FontWeight.Bold),
                color = ink,
            )
        }
    }
}

/**
 * How much: −/+ steppers around a numeric count field, followed by the line
 * that describes the mode. Focusing the field selects its text; each valid
 * keystroke sets the count.
 */
@Composable
fun ColumnScope.MuchPanel(
    draft: TaskDraft,
    key: Any,
    actions: SheetActions,
    onField: (Boolean) -> Unit,
) {
    val palette = FridayTheme.palette
    Color(palette.target[ColorRole.SheetInk].argb)
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    val count = draft.count
    // The field's own text, mirrored from the draft whenever the count moves.
    var text by remember(key) { mutableStateOf(TextFieldValue(count.toString())) }
    // While focused, an emptied field is left alone instead of refilled.
    var focused by remember { mutableStateOf(false) }
    LaunchedEffect(count) {
        val typed = text.text.toIntOrNull()
        // Runs on first composition and whenever the draft's count moves, for instance from a
        // stepper. The text is rewritten only if it doesn't already parse to the count. While
        // focused, an empty field is left as the user's in-progress edit. With count 3, text "3"
        // becoming count 4 gives "4" with the cursor at the end; text "" while focused stays "".
        if ((typed == null || typed != count) && (!focused || text.text.isNotEmpty())) {
            text = TextFieldValue(count.toString(), TextRange(count.toString().length))
        }
    }
    // Focusing selects everything after a frame; leaving the field restores
    // the draft's count if the text no longer matches it.
    LaunchedEffect(focused) {
        if (focused) {
            // The select-all is applied one frame after focus arrives, not in the same pass.
            withFrameNanos { }
            text = text.copy(selection = TextRange(0, text.text.length))
        } else if (text.text.toIntOrNull() != count) {
            text = TextFieldValue(count.toString())
        }
    }
    // A count above 1 picks the ring wording; 1 or less picks the once wording.
    val wording = stringResource(if (count > 1) R.string.tasks_opt_ring_line else R.string.tasks_opt_once_line)
    val label = stringResource(R.string.tasks_panel_count)
    val focusManager = LocalFocusManager.current
    PanelLabel(label)
    Row(
        Modifier.fillMaxWidth().padding(horizontal = sheetSide),
        horizontalArrangement = Arrangement.spacedBy(CountGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Disabled at the bounds of WorkLimits.COUNT, so the steppers never ask for a count
        // outside it.
        StepCircle("\u2212", stringResource(R.string.tasks_a11y_less), enabled = count > WorkLimits.COUNT.first) {
            actions.onDraft(DraftEdit.Count(-1))
        }
        FridayTextField(
            value = text,
            onValueChange = { typed ->
                // Digits only, at most COUNT_DIGITS of them, clamped to the
                // upper limit.
                val digits = typed.text.filter(Char::isDigit).take(COUNT_DIGITS)
                val parsed = digits.toIntOrNull()
                val shown = if (parsed != null && parsed > WorkLimits.COUNT.last) WorkLimits.COUNT.last.toString() else digits
                text = if (shown == typed.text) typed else TextFieldValue(shown, TextRange(shown.length))
                shown.toIntOrNull()?.let { value ->
                    if (value >= WorkLimits.COUNT.first) actions.onDraft(DraftEdit.CountTo(value))
                }
            },
            modifier = Modifier.width(CountField),
            fieldModifier = Modifier.heightIn(min = sheetFieldHeight).onFocusChanged {
                // Recorded before onField so both effects above see the same focus state.
                focused = it.isFocused
                onField(it.isFocused)
            }.testTag(COUNT_TAG),
            placeholder = label,
            colors = TextFieldColors.sheet,
            keyboardOptions =
                KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            textAlign = TextAlign.Center,
        )
        // Disabled at the upper bound of WorkLimits.COUNT.
        StepCircle("+", stringResource(R.string.tasks_a11y_more), enabled = count < WorkLimits.COUNT.last) {
            actions.onDraft(DraftEdit.Count(1))
        }
        BasicText(
            text = wording,
            style = FridayType.bodySmall.lineBox(),
            color = muted,
            modifier = Modifier.weight(1f),
        )
    }
    // Keeps at least a row gap under the stepper row before the next panel.
    Spacer(Modifier.heightIn(min = RowGap))
}

/** A round stepper button: faint fill, ink glyph, faded when disabled. */
@Composable
private fun StepCircle(
    glyph: String,
    description: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    Box(
        modifier =
            Modifier
                .size(StepCircle)
                .drawBehind { drawCircle(color = palette.color(ColorRole.SheetFaint)) }
                .ignoreMouseSecondary()
                .clickable(
                    enabled = enabled,
                    interactionSource = null,
                    indication = fridayIndication(FridayFocus.pill, 0.dp, 0.dp, ColorRole.SheetInk),
                    role = Role.Button,
                    onClick = onClick,
                ).semantics { contentDescription = description }
                .alpha(if (enabled) 1f else STEP_DISABLED),
        contentAlignment = Alignment.Center,
    ) {
        BasicText(text = glyph, style = FridayType.title, color = ink)
    }
}
