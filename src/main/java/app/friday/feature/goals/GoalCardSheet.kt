package app.friday.feature.goals

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import app.friday.feature.tasks.QuickGrab
import app.friday.feature.tasks.TaskDatePicker
import app.friday.feature.tasks.rememberFieldText
import androidx.compose.runtime.MutableState
import app.friday.core.designsystem.currentWindow
import app.friday.feature.tasks.CardBody
import app.friday.feature.tasks.FieldText
import app.friday.feature.tasks.rememberPanelHeight
import java.time.LocalDate
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import app.friday.feature.tasks.SheetHelp
import app.friday.feature.tasks.sheetSide
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.goalAccent
import app.friday.feature.tasks.CardPanel
import app.friday.feature.tasks.PanelLabel
import app.friday.feature.tasks.SheetSlot
import app.friday.feature.tasks.SlotBar
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.DayRing
import app.friday.core.designsystem.components.DayRingState
import app.friday.feature.tasks.LocalSheetEntry
import app.friday.feature.tasks.QuickField
import app.friday.feature.tasks.shakeOn
import app.friday.feature.tasks.takeCodePoints
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material3.Icon
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.fridayIndication
import androidx.compose.ui.draw.alpha
import app.friday.domain.work.GoalKind
import app.friday.feature.tasks.OptionRow
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.TextFieldColors
import app.friday.feature.tasks.ChipRow
import app.friday.feature.tasks.SheetChoice
import app.friday.feature.tasks.sheetFieldHeight
import app.friday.domain.work.WorkLimits
import app.friday.feature.tasks.BigStepper

// --- Chip option reveal ---
const val GOAL_PANEL_TAG = "goals-option-panel"
const val COLOUR_SLOT_TAG = "goals-slot-colour"
const val FINISH_SLOT_TAG = "goals-slot-finish"
const val DATE_SLOT_TAG = "goals-slot-date"

// --- Page actions: create and archive ---
const val CREATE_TAG = "goals-create"
const val ARCHIVE_TAG = "goals-archive"

// --- Icon art (24×24 grid, stroke paths) ---
private const val GRID = 24f
private const val STROKE_UNITS = 2.2f
// A tick, and an up arrow.
private const val CHECK_PATH = "M5 12.5l4.5 4.5L19 7.5"
/**
 * The shaft runs at x 12 from y 19 to 5, and the head's relative steps meet it at the tip (12, 5).
 */
private const val UP_PATH = "M12 19V5M6 11l6-6 6 6"
private const val DISABLED_ALPHA = 0.35f
private const val MUTED_ROW_ALPHA = 0.45f
// Placeholder shown in the empty target field.
private const val TARGET_PLACEHOLDER = "120"
private const val PICK_DEFAULT_DAYS = 60L
private const val TITLE_LINES = 3
private val HeadTop = 4.dp
private val HeadGap = 10.dp
private val HeadEnd = 14.dp
private val CardRing = 28.dp
private val CardRingTop = 6.dp
private val NameTop = 4.dp
private val SaveSize = 40.dp
private val SaveGlyph = 20.dp
internal val BinGlyph = 22.dp
private val PressRing = 2.dp
private val CardTop = 8.dp
private val CardBottom = 4.dp
private val BarTop = 10.dp
private val BarBottom = 12.dp
private val FieldsTop = 4.dp
private val FieldsBottom = 8.dp

/**
 * The goal card: its settings body under a row of head actions, with a date picker shown over them while a date is
 * being picked.
 */
@Composable
fun ColumnScope.GoalCardSheet(sheet: CardSheet, words: GoalsWords, actions: GoalSheetActions) {
    val draft = sheet.draft
    val picker = sheet.picker
    val day = words.today

    val focus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Save is ready only when the draft has no error and the user is signed in. A ready save first clears focus and
    // hides the keyboard before handing off to the save action.
    val ready = draft.error() == null && !sheet.signedOut
    // Rebuilt when ready or a capture changes. Only the focus and keyboard steps depend on ready;
    // onSave is called either way.
    val save = remember(ready, focusManager, keyboard, actions) {
        { if (ready) { focusManager.clearFocus(); keyboard?.hide() }; actions.onSave() }
    }

    // The name field's text, kept for the opened card and seeded from the draft's title.
    val name = rememberFieldText(sheet.opened, draft.title)

    // Whether the date picker is on.
    val picking = rememberSaveable { mutableStateOf(false) }

    // Runs each time a picker shows or goes: while one is up the keyboard closes; otherwise, on a new card (not an
    // edit) that asks for it, the cursor goes to the name and the keyboard opens.
    LaunchedEffect(picker == null) {
        // The key is picker == null rather than picker itself, so swapping one open picker for
        // another does not run this again.
        if (picker != null) {
            keyboard?.hide()
        } else if (actions.focusName && !sheet.edit) {
            focus.requestFocus()
            keyboard?.show()
        }
    }

    // While a picker is open, back closes the picker, not the sheet.
    BackHandler(picker != null, actions.onPickerClose)

    QuickGrab()

    // fill = false lets the box take less than the leftover height when its content is short.
    // HeadActions comes after the body, so it draws over it at the top end.
    Box(Modifier.weight(1f, fill = false), contentAlignment = Alignment.TopStart) {
        GoalCardBody(sheet, name, focus, words, actions, save) { picking.value = true }
        HeadActions(sheet, ready, actions, save, Modifier.align(Alignment.TopEnd))
    }

    // The date picker opens on the picked date when it lies after today, else 60 days out; the earliest pickable day
    // is the day after today.
    if (picking.value) {
        // A picked date of today or earlier opens 60 days out; a picked tomorrow opens on
        // tomorrow.
        val initial = draft.picked?.takeIf { it.isAfter(day) } ?: day.plusDays(60)
        // The same day that set the limits is handed to onPickDate.
        TaskDatePicker(initial, day.plusDays(1), { onDatePicked(day, actions, picking, it) }, { picking.value = false })
    }
}

// Closes the picker; a picked day is only applied when it lies after the given day.
private fun onDatePicked(
  day: LocalDate,
  actions: app.friday.feature.goals.GoalSheetActions,
  picking: MutableState<Boolean>,
  it: LocalDate,
) {
  picking.value = false
  // isAfter is strict, so picking the given day itself, or any earlier day, is dropped; only the
  // local flag resets, and onPickerClose is not called.
  if (it.isAfter(day)) {
    actions.onDraft(GoalEdit.Picked(it))
    actions.onPickerClose()
  }
}

@Composable
private fun GoalCardBody(
  sheet: CardSheet,
  name: FieldText,
  focus: FocusRequester,
  words: GoalsWords,
  actions: GoalSheetActions,
  save: () -> Unit,
  onPick: () -> Unit,
) {
  val draft: GoalDraft = sheet.draft
  val picker: GoalPicker? = sheet.picker
  val day: LocalDate = words.today
  // Computed once from today and passed to both the body and the picker lambdas, so they show the
  // same value.
  val each: Int = draft.eachDay(day)
  val panelHeight: Dp = rememberPanelHeight()
  val wide: Boolean = currentWindow.kind.wide
  // The picker slot is null whenever sheet.picker is null, so CardBody gets no picker content.
  CardBody(head = { GoalCardHead(sheet = sheet, name = name, focus = focus, actions = actions, save = save, draft = draft, picker = picker, words = words, each = each, day = day) }, panel = if (picker == null) null else { { GoalCardBodyPanel(panelHeight = panelHeight, wide = wide, open = picker, draft = draft, sheet = sheet, each = each, words = words, actions = actions, onPick = onPick) } })
}

// The goal card's content: the header, the hint and error lines, the sign-out note,
// the slots and the room switch.
@Composable
private fun GoalCardHead(
    sheet: CardSheet,
    draft: GoalDraft,
    name: FieldText,
    picker: GoalPicker?,
    words: GoalsWords,
    each: Int,
    day: LocalDate,
    actions: GoalSheetActions,
    focus: FocusRequester,
    save: () -> Unit,
) {
    run {
        Column {
            Head(sheet, name, focus, actions, save)
            // Only the name is asked for while no target kind has been chosen yet.
            val nameOnly = draft.open && draft.by == By.None
            // The name hint is hidden while an error is shown, so only one help line sits under
            // the header.
            if (!sheet.edit && nameOnly && sheet.error == null) {
                SheetHelp(stringResource(R.string.goals_card_hint_name), top = 0.dp)
            }
            if (!sheet.edit) {
                Box(Modifier.padding(sheetSide, CardTop, sheetSide, CardBottom)) {
                    GoalCard(
                        preview(draft, each, day, stringResource(R.string.goals_name_ph)),
                        words,
                        surface = CardSurface.Sheet,
                    )
                }
            }
            // Copied to a local so the smart cast to non-null holds inside the block.
            val error = sheet.error
            if (error != null) {
                // The polite live region makes screen readers announce the error when it appears.
                SheetHelp(
                    stringResource(
                        when {
                            error == GoalError.Name -> R.string.goals_err_name
                            error == GoalError.KindFixed -> R.string.goals_kind_fixed_help
                            // Order matters: name and fixed-kind errors win. Any other error shows
                            // the target hint while no target value exists, and the target error
                            // once one does.
                            draft.targetValue == null -> R.string.goals_hint_target
                            else -> R.string.goals_err_target
                        },
                    ),
                    Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    warn = true,
                    top = 0.dp,
                )
            }
            if (sheet.signedOut) {
                SheetHelp(stringResource(R.string.goals_signed_out), warn = true, top = 0.dp)
            }
            Slots(draft, picker, words, actions)
            sheet.room?.let { RoomSwitchRow(it, actions.onRoom) }
        }
    }
}

/* Padding around the preview card. */

@Composable
private fun GoalCardBodyPanel(
    panelHeight: Dp,
    wide: Boolean,
    open: GoalPicker,
    draft: GoalDraft,
    sheet: CardSheet,
    each: Int,
    words: GoalsWords,
    actions: GoalSheetActions,
    onPick: () -> Unit,
) {
    // Height follows the content only while the finish picker is shown and the draft is not open.
    // Every other case uses the fixed panelHeight.
    CardPanel(
        height = if (open == GoalPicker.Finish && !draft.open) null else panelHeight,
        fit = wide,
        modifier = Modifier.testTag("goals-option-panel"),
    ) {
        // The heading reuses each slot's own label string, so the panel title matches the slot
        // that opened it.
        val title =
            when (open) {
                GoalPicker.Finish -> stringResource(R.string.goals_slot_finish)
                GoalPicker.Date -> stringResource(R.string.goals_slot_date)
                GoalPicker.Colour -> stringResource(R.string.goals_tok_colour)
            }
        PanelLabel(title)
        when (open) {
            GoalPicker.Finish -> FinishOptions(sheet, each, words, actions)
            GoalPicker.Date -> DateOptions(draft, words, actions, onPick)
            GoalPicker.Colour -> ColourOptions(draft, actions)
        }
    }
}

/** Finish, date and colour slots; the date slot is hidden for streak goals. */
@Composable
private fun Slots(
    draft: GoalDraft,
    picker: GoalPicker?,
    words: GoalsWords,
    actions: GoalSheetActions,
) {
    SlotBar(modifier = Modifier.padding(start = sheetSide, top = BarTop, end = sheetSide, bottom = BarBottom)) {
        // remember(actions) keeps each click lambda stable until actions changes, rather than
        // making a new one on every recomposition.
        SheetSlot(
            icon = app.friday.core.designsystem.R.drawable.ic_token_goal,
            prompt = stringResource(R.string.goals_slot_finish),
            value = words.finish(draft),
            active = picker == GoalPicker.Finish,
            onClick = remember(actions) { { actions.onPicker(GoalPicker.Finish) } },
            modifier = Modifier.testTag("goals-slot-finish"),
        )
        if (!draft.streak) {
            val dateName = stringResource(R.string.goals_slot_date)
            val dateSummary = words.dateSlot(draft)
            // The summary is the visible label. The subtitle is dropped when no date is set
            // (By.None), and the spoken description adds the slot name, which is otherwise not
            // shown.
            SheetSlot(
                icon = app.friday.core.designsystem.R.drawable.ic_token_calendar,
                prompt = dateSummary,
                value = dateSummary.takeUnless { draft.by == By.None },
                active = picker == GoalPicker.Date,
                onClick = remember(actions) { { actions.onPicker(GoalPicker.Date) } },
                modifier = Modifier.testTag("goals-slot-date"),
                said = "$dateName, $dateSummary",
            )
        }
        val accent = goalAccent(draft.colour.orEmpty(), ColorRole.Sheet)
        val colourName = stringResource(R.string.goals_tok_colour)
        // Falls back to the "none" string when colourValue returns null. This text is only read
        // out in the description and is never shown.
        val colourSummary = colourValue(draft.colour) ?: stringResource(R.string.goals_colour_none)
        SheetSlot(
            icon = app.friday.core.designsystem.R.drawable.ic_token_colour,
            prompt = colourName,
            value = if (accent != null) "" else null,
            active = picker == GoalPicker.Colour,
            onClick = remember(actions) { { actions.onPicker(GoalPicker.Colour) } },
            modifier = Modifier.testTag("goals-slot-colour"),
            accent = accent ?: Color.Unspecified,
            said = "$colourName, $colourSummary",
        )
    }
}

/**
 * The card sheet's header: a small `DayRing` tinted with the draft accent
 * leads the title field.
 */
@Composable
private fun Head(
    sheet: CardSheet,
    name: FieldText,
    focus: FocusRequester,
    actions: GoalSheetActions,
    onSave: () -> Unit,
) {
    val open = sheet.picker != null
    val palette = FridayTheme.palette
    // No custom accent → the sheet's own ink.
    val accent = goalAccent(sheet.draft.colour.orEmpty(), ColorRole.Sheet) ?: palette.color(ColorRole.SheetInk)
    // Room for the trailing buttons: two while editing, one otherwise.
    val trailing = (if (sheet.edit) 2 else 1) * (SaveSize + HeadGap)
    // End padding keeps the title clear of the trailing buttons: editing gives 14 + 2 × (24 + 12)
    // = 86dp, otherwise 14 + 36 = 50dp.
    Row(
        Modifier.padding(start = sheetSide, top = HeadTop, end = HeadEnd + trailing),
        horizontalArrangement = Arrangement.spacedBy(HeadGap),
        verticalAlignment = Alignment.Top,
    ) {
        // With the fraction fixed at 0f, the ring shows the draft accent, not progress.
        DayRing(
            share = 0f,
            state = DayRingState.InProgress,
            accent = accent,
            modifier = Modifier.padding(top = CardRingTop),
            size = CardRing,
        )
        // Only a name error shakes the title; any other error passes 0. Both the local requester
        // and the sheet entry's can focus the field.
        QuickField(
            state = name,
            onText = remember(actions) { { actions.onDraft(GoalEdit.Title(it)) } },
            placeholder = stringResource(R.string.goals_new_title),
            style = FridayType.title,
            modifier = Modifier
                .weight(1f)
                .padding(top = NameTop)
                .shakeOn(if (sheet.error == GoalError.Name) sheet.shake else 0)
                // While a picker is open, a touch on the title closes it.
                .pointerInput(open) {
                    // The key is `open`, so this block restarts whenever a picker opens or closes;
                    // while none is open no handler runs and touches go straight to the field.
                    if (open) {
                        // Each gesture ends only when every pointer lifts, so one press dismisses
                        // once.
                        awaitEachGesture {
                            // Initial pass sees the press before the field's own handlers, and the
                            // down is not consumed, so the same touch still reaches the field.
                            awaitFirstDown(pass = PointerEventPass.Initial)
                            actions.onPickerClose()
                        }
                    }
                },
            fieldModifier = Modifier
                .focusRequester(focus)
                .focusRequester(LocalSheetEntry.current)
                .testTag("goals-name"),
            maxLines = 3,
            // Titles stay on one logical line and are capped at 200 code points.
            clip = remember { { it: String -> it.replace('\n', ' ').takeCodePoints(200) } },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { onSave() }),
        )
    }
}

// Header actions of the goal card sheet: the archive control when editing, and the
// save or create control with its glyph.
@Composable
private fun HeadActions(
    sheet: CardSheet,
    ready: Boolean,
    actions: GoalSheetActions,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    Row(
        modifier = modifier.padding(top = HeadTop, end = HeadEnd),
        horizontalArrangement = Arrangement.spacedBy(HeadGap),
        verticalAlignment = Alignment.Top,
    ) {
        // The archive control appears only in edit mode and is left out while creating.
        if (sheet.edit) {
            RoundGlyph(
                description = stringResource(R.string.goals_card_archive),
                fill = null,
                onClick = actions.onArchive,
                modifier = Modifier.testTag("goals-archive"),
                glyph = {
                    Icon(
                        Icons.Outlined.Archive,
                        contentDescription = stringResource(R.string.goals_card_archive),
                        tint = it,
                        modifier = Modifier.size(16.dp),
                    )
                },
            )
        }
        // A blank title takes precedence; any other not-ready state is reported as a missing
        // target. The hint is only passed on when ready is false.
        val validationHint = stringResource(
            if (sheet.draft.title.isBlank()) R.string.goals_new_needs_name
            else R.string.goals_new_needs_target,
        )
        val saveLabel = stringResource(
            if (sheet.edit) R.string.goals_card_save else R.string.goals_new_create,
        )
        // When not ready, the ink drops to 35% alpha, but the control stays clickable, so onSave
        // still runs and must cope with an incomplete draft. Save and create share the
        // "goals-create" test tag.
        RoundGlyph(
            description = saveLabel,
            fill = palette.color(ColorRole.SheetInk).let { if (ready) it else it.copy(alpha = 0.35f) },
            onClick = onSave,
            modifier = Modifier.testTag("goals-create"),
            // Stays enabled; when not ready the hint explains what is still missing.
            state = if (ready) null else validationHint,
            glyphOn = true,
            glyph = {
                SaveMark(
                    if (sheet.edit) "M5 12.5l4.5 4.5L19 7.5" else "M12 19V5M6 11l6-6 6 6",
                    it,
                )
            },
        )
    }
}

/**
 * A null fill draws no circle. A null state leaves stateDescription unset, so only the description
 * is announced.
 */
@Composable
private fun RoundGlyph(
    description: String,
    fill: Color?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    state: String? = null,
    glyphOn: Boolean = false,
    glyph: @Composable (tint: Color) -> Unit,
) {
    val p = FridayTheme.palette
    // The glyph gets the full Sheet color only when glyphOn is true, and the muted one otherwise.
    val tint = p.color(if (glyphOn) ColorRole.Sheet else ColorRole.SheetMuted)
    // The focus ring is drawn outside the pill, offset by PressRing on both axes.
    Box(
        modifier = modifier.size(SaveSize).drawBehind { if (fill != null) drawCircle(fill) }.clickable(
            interactionSource = null,
            indication = fridayIndication(FridayFocus.pill, -PressRing, -PressRing, ColorRole.SheetInk),
            role = Role.Button,
            onClick = onClick,
        ).semantics { contentDescription = description; if (state != null) stateDescription = state },
        contentAlignment = Alignment.Center,
    ) { glyph(tint) }
}

@Composable
private fun SaveMark(path: String, color: Color) {
    // Parsing runs again only when the path string changes, not on every recomposition.
    val parsed = remember(path) { PathParser().parsePathString(path).toPath() }
    Canvas(Modifier.size(SaveGlyph)) {
        // Path data is authored on a 24x24 grid.
        val s = size.minDimension / 24f
        // The stroke is set inside the scale, so its 2.2 width is in grid units and grows with the
        // canvas: a 48-pixel canvas gives s = 2 and a 4.4-pixel line.
        withTransform({ scale(s, s, pivot = Offset.Zero) }) {
            drawPath(
                path = parsed, color = color,
                style = Stroke(width = 2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
    }
}

@Composable
private fun ColumnScope.FinishOptions(
    sheet: CardSheet,
    each: Int,
    words: GoalsWords,
    actions: GoalSheetActions,
) {
    val draft = sheet.draft
    // While editing a card whose kind is fixed, only open, the saved kind, or any kind
    // (when the saved kind is open) can be picked.
    val locked = sheet.edit && sheet.kindFixed
    val saved = sheet.savedKind
    fun allowed(kind: GoalKind) = !locked || kind == GoalKind.Open || kind == saved || saved == GoalKind.Open

    fun set(kind: GoalKind) {
        // Only a real change is sent, so tapping the row that is already selected dispatches no
        // edit.
        if (kind != draft.kind) actions.onDraft(GoalEdit.Kind(kind))
        // Picking Open always closes the picker, even when Open was already selected.
        if (kind == GoalKind.Open) actions.onPickerClose()
    }

    // The Open row has no enabled check, so it can always be picked.
    OptionRow(stringResource(R.string.goals_finish_none), draft.open, { set(GoalKind.Open) }, hint = if (draft.open) null else stringResource(R.string.goals_finish_none_sm))
    KindRow(stringResource(R.string.goals_finish_number), stringResource(R.string.goals_finish_number_sm), draft.count, allowed(GoalKind.Count)) { set(GoalKind.Count) }
    KindRow(stringResource(R.string.goals_finish_streak), stringResource(R.string.goals_finish_streak_sm), draft.streak, allowed(GoalKind.Streak)) { set(GoalKind.Streak) }
    // Shown only when a row is actually disabled. A saved Open kind enables every row, so no help
    // appears then.
    if (locked && (!allowed(GoalKind.Count) || !allowed(GoalKind.Streak))) {
        SheetHelp(stringResource(R.string.goals_kind_fixed_help), top = 0.dp)
    }

    when {
        draft.count -> {
            TargetOptions(draft, sheet.opened, actions)
            // The per-each options appear only when creating a card, never when editing one.
            if (!sheet.edit) EachOptions(draft, each, words, actions)
        }
        draft.streak -> DaysOptions(draft, sheet.opened, actions)
    }
}

/// One radio row in the finish picker. A disabled row is greyed out and ignores taps,
/// but stays in the list.
@Composable
private fun KindRow(label: String, hint: String, checked: Boolean, enabled: Boolean, onClick: () -> Unit) {
    OptionRow(
        label = label,
        checked = checked,
        onClick = { if (enabled) onClick() },
        modifier = if (enabled) Modifier else Modifier.alpha(0.45f),
        hint = if (checked || !enabled) null else hint,
    )
}

/** Days for the streak kind. A shortcut row, the custom field opens below when asked for. */
@Composable
private fun ColumnScope.DaysOptions(draft: GoalDraft, key: Any, actions: GoalSheetActions) {
    val target = draft.targetValue
    // Any number outside the offered row counts as a custom choice.
    val customDays =
        draft.daysOther || (target != null && target !in GoalDraft.STREAK_DAYS)

    ChipRow(
        modifier = Modifier.padding(top = FieldsTop, bottom = FieldsBottom),
    ) {
        for (days in GoalDraft.STREAK_DAYS) {
            // A preset chip never lights while the custom choice is active, even if the typed
            // number matches it.
            SheetChoice(
                label = stringResource(R.string.goals_tok_days, days),
                selected = !customDays && target == days,
                onClick = remember(actions, days) { { actions.onDraft(GoalEdit.Days(days)) } },
            )
        }
        // Shows the chosen number once it is custom, e.g. a target of 45 that the row doesn't
        // offer reads as "45 days"; with no target it falls back to the generic "other" label.
        val customLabel = (target?.takeIf { customDays })
            ?.let { stringResource(R.string.goals_tok_days, it) }
            ?: stringResource(R.string.goals_days_other)
        SheetChoice(
            label = customLabel,
            selected = customDays,
            onClick = remember(actions) { { actions.onDraft(GoalEdit.DaysOther) } },
        )
    }

    // Opens only on the explicit flag, so a loaded off-row target marks the custom chip without
    // opening the field.
    if (draft.daysOther) {
        // Custom number field, focused on open when asked for, with the number pad and Done
        // closing the picker.
        val answer = rememberFieldText(key, draft.target)
        // Kept across recompositions so the request below reaches the same requester attached to
        // the field.
        val focus = remember { FocusRequester() }
        // Runs once when the field enters composition, so focus is not pulled back on later
        // recompositions.
        LaunchedEffect(Unit) { if (actions.focusName) focus.requestFocus() }
        Box(
            modifier = Modifier.padding(
                start = sheetSide,
                end = sheetSide,
                bottom = FieldsBottom,
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            FridayTextField(
                value = answer.value,
                onValueChange = remember(answer, actions) {
                    { next: TextFieldValue ->
                        // The local value keeps cursor and selection; only text that parses as a
                        // number, or is empty, goes to the draft.
                        onDaysEdit(answer, actions, next)
                    }
                },
                modifier = Modifier
                    .focusRequester(focus)
                    .heightIn(min = sheetFieldHeight)
                    .testTag("goals-target"),
                placeholder = stringResource(R.string.goals_lab_days),
                colors = TextFieldColors.sheet,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(
                    onDone = remember<KeyboardActionScope.() -> Unit>(actions) { { actions.onPickerClose() } },
                ),
            )
        }
    }
}

/** Edits the days field and passes the result on to the draft as the goal's target. */
private fun onDaysEdit(
    days: FieldText,
    actions: GoalSheetActions,
    next: TextFieldValue,
) = days.edit(next, { text -> if (text.isEmpty() || text.toIntOrNull() != null) text else days.value.text }) {
    actions.onDraft(GoalEdit.Target(it))
}

/** The deadline options. The "pick" row hands off to onPick. */
@Composable
private fun ColumnScope.DateOptions(draft: GoalDraft, words: GoalsWords, actions: GoalSheetActions, onPick: () -> Unit) {
    OptionRow(stringResource(R.string.goals_date_none), draft.by == By.None, { setDeadline(actions, By.None) })
    OptionRow(stringResource(R.string.goals_by_month), draft.by == By.Month, { setDeadline(actions, By.Month) })
    OptionRow(stringResource(R.string.goals_by_3m), draft.by == By.ThreeMonths, { setDeadline(actions, By.ThreeMonths) })
    OptionRow(stringResource(R.string.goals_by_year), draft.by == By.Year, { setDeadline(actions, By.Year) })
    // Shows the chosen date only while Pick is selected and a date is set; otherwise the chain
    // yields null and the row falls back to the generic pick label.
    val picked = (draft.by == By.Pick).takeIf { it }?.let { draft.picked }?.let(words::shortDate)
    OptionRow(picked ?: stringResource(R.string.goals_by_pick), draft.by == By.Pick, onClick = onPick)
}

/**
 * Every fixed deadline row goes through here, so choosing one also closes the date picker that the
 * Pick row may have opened.
 */
private fun setDeadline(actions: GoalSheetActions, by: By) {
    actions.onDraft(GoalEdit.Deadline(by))
    actions.onPickerClose()
}

/** Each day: a stepper up to WorkLimits.COUNT, showing help text when there is some. */
@Composable
private fun EachOptions(draft: GoalDraft, each: Int, words: GoalsWords, actions: GoalSheetActions) {
    // Null when EachHelp.of has nothing for this count; the stepper then repeats the label where
    // help text would go.
    val help = EachHelp.of(draft, each, words.today)?.let { words.help(it, stringResource(R.string.goals_name_ph)) }
    val label = stringResource(R.string.goals_lab_each_day)
    BigStepper(
        each,
        WorkLimits.COUNT,
        label,
        help ?: label,
        stringResource(R.string.goals_a11y_less),
        stringResource(R.string.goals_a11y_more),
        actions.onEachStep,
    )
}

@Composable
private fun TargetOptions(draft: GoalDraft, key: Any?, actions: GoalSheetActions) {
    // The target text is reset when the goal kind changes as well as when the key does.
    val target = rememberFieldText(key to draft.kind, draft.target)
    // Keyed only on key, so the unit text survives a change of goal kind.
    val unit = rememberFieldText(key, draft.unit)
    val focus = remember { FocusRequester() }
    // Keyed on Unit, this runs once when the composable enters composition, so a later change of
    // key or kind does not refocus. It runs after the focusRequester modifier is attached.
    LaunchedEffect(Unit) {
        // Focus the empty target field once when the sheet asks for it.
        if (actions.focusName && draft.targetValue == null) {
            focus.requestFocus()
        }
    }
    Box(Modifier.padding(top = FieldsTop, bottom = FieldsBottom)) {
        TargetRow(
            {
                FridayTextField(
                    value = target.value,
                    onValueChange = { next -> targetEdit(target, actions, next) },
                    modifier = Modifier
                        .focusRequester(focus)
                        .heightIn(min = sheetFieldHeight)
                        .testTag("goals-target"),
                    placeholder = "120",
                    colors = TextFieldColors.sheet,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next,
                    ),
                )
            },
            {
                FridayTextField(
                    value = unit.value,
                    onValueChange = { next -> unitEdit(unit, actions, next) },
                    modifier = Modifier.heightIn(min = sheetFieldHeight),
                    placeholder = stringResource(R.string.goals_unit_ph),
                    colors = TextFieldColors.sheet,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { actions.onPickerClose() }),
                )
            },
        )
    }
}

private fun targetEdit(target: FieldText, actions: GoalSheetActions, next: TextFieldValue) {
    // Char.isDigit also accepts non-ASCII Unicode digits, so those reach the draft too. Signs and
    // decimal points are dropped, and clearing the field sends an empty string.
    target.edit(next, { it.filter(Char::isDigit) }) { actions.onDraft(GoalEdit.Target(it)) }
}

private fun unitEdit(unit: FieldText, actions: GoalSheetActions, next: TextFieldValue) {
    // Unit text is capped at 32 code points.
    unit.edit(next, { it.takeCodePoints(32) }) { actions.onDraft(GoalEdit.Unit(it)) }
}
