/*
 * Builds the when section of a task sheet in Compose: the day row, the repeat segments, the weekly
 * or monthly follow-ups, the length row and the time-block editor. Each user choice becomes a
 * DraftEdit and is passed to SheetActions.onDraft, or to the onDraft callback for blocks. None of
 * these composables change the draft themselves; they redraw from the TaskDraft and CardState they
 * are given. Only picker visibility is kept here, in saveable state: whether the date picker or
 * the length menu is open, and which block and which edge the time picker edits. repeatIndex maps
 * a Repeat rule onto the segment order in REPEAT_CHOICES, and the panel shows day toggles or
 * monthly choices according to the rule's shape.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.domain.work.rules.Repeat
import java.time.DayOfWeek
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.ignoreMouseSecondary
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import java.time.format.TextStyle
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import app.friday.core.designsystem.components.FridayTextField
import app.friday.core.designsystem.components.TextFieldColors
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.time.LocalTime
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.mutableIntStateOf

/**
 * Test tag with the same text as the tag on the block editor column.
 */
const val BLOCKS_TAG = "tasks-blocks"

/**
 * Most digits the raw minutes field keeps, so typed input tops out at 9999 minutes.
 */
private const val MINUTES_DIGITS = 4

/**
 * Test tag with the same text as the tag on the raw minutes field.
 */
const val MINUTES_TAG = "tasks-minutes"

private val RowGap = 8.dp

/**
 * Width of the edge fades drawn over the scrolling day row.
 */
private val RowFade = 24.dp

private val DaysTop = 10.dp

private val DayGap = 6.dp

/**
 * Side of each square day-of-week toggle; the filled or outlined circle is drawn to fit it.
 */
private val DayToggle = 36.dp

/**
 * Minimum height of the calendar chip; its minimum width adds PickPadX to this value.
 */
private val PickChip = 12.dp

private val PickPadX = 12.dp

private val PickIcon = 13.5.dp

private val PickGap = 5.5.dp

private val MinutesField = 130.dp

/**
 * Top and bottom padding of the day row.
 */
private val RingOut = 4.dp

// Segment order of the repeat choice; [repeatIndex] indexes into it.
private val REPEAT_CHOICES = listOf(
    RepeatChoice.Never,
    RepeatChoice.Daily,
    RepeatChoice.SomeDays,
    RepeatChoice.MonthlyOnDay,
)

// The when panel: the day (or the start day when it repeats), how it repeats,
// then the day toggles or monthly choices for the chosen shape, then the time
// and, when the card has one, the block editor.
@Composable
internal fun ColumnScope.WhenPanel(card: CardState, words: TasksWords, actions: SheetActions, onField: (Boolean) -> Unit) {
    val draft = card.draft
    val rule = draft.repeat
    // With a repeat rule set, the label switches to the starts wording; the row below is the same
    // DayRow either way.
    PanelLabel(stringResource(if (rule != null) R.string.tasks_lab_starts else R.string.tasks_panel_day))
    DayRow(draft, words, actions)
    PanelLabel(stringResource(R.string.tasks_lab_repeat))
    // These labels must stay in REPEAT_CHOICES order, because the tapped position indexes that
    // list.
    val options = listOf(
        stringResource(R.string.tasks_tok_once),
        stringResource(R.string.tasks_rep_every_day),
        stringResource(R.string.tasks_rep_some),
        stringResource(R.string.tasks_rep_monthly),
    )
    val chosen = repeatIndex(rule)
    // The lambda is remembered per actions and chosen, so it sees the current selection, and
    // tapping the selected segment sends nothing. When repeatIndex returns -1, every tap sends
    // RepeatTo, including a tap on segment 0.
    val pickRepeat = remember(actions, chosen) { { i: Int -> if (i != chosen) actions.onDraft(DraftEdit.RepeatTo(REPEAT_CHOICES[i])) } }
    SegmentChoice(options, chosen, pickRepeat, Modifier.padding(horizontal = sheetSide))
    // Weekly rules show their own day set and Weekdays shows WEEKDAYS as marked. Daily, monthly,
    // unknown or absent rules get no toggles.
    val marks = when {
        rule is Repeat.Weekly -> rule.days
        rule == Repeat.Weekdays -> WEEKDAYS
        else -> null
    }
    // Each tap sends DraftEdit.Day with the tapped day; the draft's handler decides how the set or
    // the rule changes.
    if (marks != null) DayToggles(marks, words, remember(actions) { { day: DayOfWeek -> actions.onDraft(DraftEdit.Day(day)) } })
    if (rule is Repeat.Monthly || rule == Repeat.MonthlyLast) MonthlyChoices(draft, words, actions)
    PanelLabel(stringResource(R.string.tasks_tok_time))
    LengthRow(draft, card.key, actions, onField)
    // The block editor appears only when the card carries a TimeField.
    card.time?.let { BlockEditor(card, it, words, actions.onDraft) }
}

// Index of the rule's repeat shape in [REPEAT_CHOICES], or -1 when no segment names it.
fun repeatIndex(rule: Repeat?): Int {
    // Weekdays and Weekly both give index 2, and Monthly and MonthlyLast both give 3.
    // Repeat.Unknown maps to no choice, so the function returns -1.
    val choice = when (rule) {
        null -> RepeatChoice.Never
        Repeat.Daily -> RepeatChoice.Daily
        Repeat.Weekdays, is Repeat.Weekly -> RepeatChoice.SomeDays
        is Repeat.Monthly, Repeat.MonthlyLast -> RepeatChoice.MonthlyOnDay
        is Repeat.Unknown -> null
    }
    return if (choice != null) REPEAT_CHOICES.indexOf(choice) else -1
}

@Composable
private fun DayRow(draft: TaskDraft, words: TasksWords, actions: SheetActions) {
    // Saveable, so an open date picker survives configuration changes.
    var picking by rememberSaveable { mutableStateOf(false) }
    val day = words.today
    // Only an explicit calendar date counts as picked. Today, Tomorrow and None leave this null,
    // so the calendar chip shows no date.
    val picked = (draft.date as? DateChoice.On)?.date
    val requester = remember { BringIntoViewRequester() }

    fun set(choice: DateChoice) {
        actions.onDraft(DraftEdit.Date(choice))
    }

    // Keep a picked calendar date visible in the scrolling row.
    LaunchedEffect(picked) {
        if (picked != null) {
            requester.bringIntoView()
        }
    }

    val scroll = rememberScrollState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .edgeFades(scroll, RowFade, true)
            .horizontalScroll(scroll)
            .padding(start = sheetSide, top = RingOut, bottom = RingOut)
            .selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(RowGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SheetChoice(
            stringResource(R.string.tasks_date_today),
            draft.date == DateChoice.Today,
            { set(DateChoice.Today) },
        )
        SheetChoice(
            stringResource(R.string.tasks_date_tomorrow),
            draft.date == DateChoice.Tomorrow,
            { set(DateChoice.Tomorrow) },
        )
        // Anytime is offered only while no repeat rule is set.
        if (draft.repeat == null) {
            SheetChoice(
                stringResource(R.string.tasks_date_anytime),
                draft.date == DateChoice.None,
                { set(DateChoice.None) },
            )
        }
        // The requester sits on this box, so bringIntoView scrolls the calendar chip and its end
        // padding into view at the end of the row.
        Box(Modifier.bringIntoViewRequester(requester).padding(end = sheetSide)) {
            CalendarChip(picked?.let { words.date(it) }, { picking = true })
        }
    }

    if (picking) {
        // Start from the picked date unless it lies in the past, else two days ahead.
        val initial = picked?.takeUnless { it.isBefore(day) } ?: day.plusDays(2)
        TaskDatePicker(
            initial,
            day,
            { date ->
                picking = false
                set(
                    when (date) {
                        // Picking today or tomorrow in the calendar maps back to those choices, so
                        // the Today or Tomorrow chip shows as selected and the calendar chip stays
                        // blank.
                        day -> DateChoice.Today
                        day.plusDays(1) -> DateChoice.Tomorrow
                        else -> DateChoice.On(date)
                    }
                )
            },
            { picking = false },
        )
    }
}

private val CalendarRingOut = 6.5.dp

@Composable
private fun CalendarChip(date: String?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val set = date != null
    // A set chip inverts, with an ink fill and Sheet-coloured icon and text. An unset chip uses a
    // faint fill and an ink icon.
    val ink = palette.color(if (set) ColorRole.Sheet else ColorRole.SheetInk)
    val cd = stringResource(R.string.tasks_date_pick)
    // Pill fill, chosen by whether a date is set.
    val fill = remember<DrawScope.() -> Unit>(set, palette) {
        {
            // A corner radius of half the height gives a full pill at any chip height.
            val radius = CornerRadius(size.height / 2f)
            drawRoundRect(palette.color(if (set) ColorRole.SheetInk else ColorRole.SheetFaint), cornerRadius = radius)
        }
    }
    // Announced as a radio button that is selected while a date is set; its description adds the
    // date text to the pick label.
    Row(
        modifier
            .heightIn(min = PickChip)
            .widthIn(min = PickChip + PickPadX)
            .drawBehind(fill)
            .ignoreMouseSecondary()
            .selectable(
                selected = set,
                interactionSource = null,
                indication = fridayIndication(FridayFocus.pill, -CalendarRingOut, -CalendarRingOut, ColorRole.SheetInk),
                role = Role.RadioButton,
                onClick = onClick,
            )
            .semantics { contentDescription = if (date != null) "$cd, $date" else cd }
            .padding(horizontal = PickPadX),
        horizontalArrangement = Arrangement.spacedBy(PickGap, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(app.friday.core.designsystem.R.drawable.ic_token_calendar),
            contentDescription = null,
            modifier = Modifier.size(PickIcon),
            colorFilter = ColorFilter.tint(ink),
        )
        // With no date, the chip shows only the calendar icon.
        if (date != null) {
            BasicText(
                date,
                style = FridayType.label,
                maxLines = 1,
                // The label takes the chip's ink.
                color = remember(ink) { ColorProducer { ink } },
            )
        }
    }
}

private val MonthlyTop = 2.dp

/** Offers repeating on a numbered day of each month or on the month's last day. */
@Composable
private fun MonthlyChoices(
    draft: TaskDraft,
    words: TasksWords,
    actions: SheetActions,
) {
    val repeat = draft.repeat
    // Falls back from the Monthly rule's own day, to the draft's held month day, to the start
    // day's day of month. For example, under MonthlyLast with nothing held and a start on the
    // 14th, the label offers the 14th.
    val monthlyDay = (repeat as? Repeat.Monthly)?.day
        ?: draft.heldMonthDay
        ?: draft.startDay(words.today).dayOfMonth
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = sheetSide, top = MonthlyTop, end = sheetSide)
            .selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(RowGap),
        verticalAlignment = Alignment.Top,
    ) {
        SheetChoice(
            label = stringResource(R.string.tasks_rep_on_day, words.ordinal(monthlyDay)),
            selected = repeat is Repeat.Monthly,
            onClick = remember(repeat, actions) {
                {
                    // Only switch when not already repeating on a numbered day.
                    if (repeat !is Repeat.Monthly) {
                        // Sends only the choice; which day the new rule uses is left to the draft
                        // handler.
                        actions.onDraft(DraftEdit.RepeatTo(RepeatChoice.MonthlyOnDay))
                    }
                }
            },
        )
        SheetChoice(
            label = stringResource(R.string.tasks_rep_last_day),
            selected = repeat == Repeat.MonthlyLast,
            onClick = remember(repeat, actions) {
                {
                    // Tapping the last-day choice again while it is selected sends nothing.
                    if (repeat != Repeat.MonthlyLast) {
                        actions.onDraft(DraftEdit.RepeatTo(RepeatChoice.MonthlyLast))
                    }
                }
            },
        )
    }
}

/** Day-of-week toggles: circles on the paper, filled with the sheet's ink when on. */
@Composable
private fun DayToggles(
    days: Set<DayOfWeek>,
    words: TasksWords,
    onToggle: (DayOfWeek) -> Unit,
) {
    val palette = FridayTheme.palette
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = sheetSide, top = DaysTop, end = sheetSide),
        horizontalArrangement = Arrangement.spacedBy(DayGap),
        verticalAlignment = Alignment.Top,
    ) {
        // DayOfWeek.entries runs Monday to Sunday, a fixed count and order, so the remember call
        // inside the loop keeps stable slots.
        for (day in DayOfWeek.entries) {
            val on = day in days
            val tint = remember(palette, on) {
                // The label colour inverts with the state: Sheet on the filled circle, SheetInk on
                // the outlined one.
                palette.producer(if (on) ColorRole.Sheet else ColorRole.SheetInk)
            }
            // Accessibility gets the full localized day name, while the visible text is only the
            // first character of words.weekday.
            val name = day.getDisplayName(TextStyle.FULL, words.locale)
            // A toggle calls onToggle with this day whichever value it flips to; Role.Checkbox
            // reports an on day as checked.
            Box(
                modifier = Modifier
                    .size(DayToggle)
                    .drawBehind {
                        if (on) {
                            drawCircle(palette.color(ColorRole.SheetInk))
                        } else {
                            val stroke = 1.dp.toPx()
                            // Inset the ring by half its width so it stays inside the toggle bounds.
                            drawCircle(
                                color = palette.color(ColorRole.SheetFaint),
                                radius = size.minDimension / 2f - stroke / 2f,
                                style = Stroke(width = stroke),
                            )
                        }
                    }
                    .ignoreMouseSecondary()
                    .toggleable(
                        value = on,
                        interactionSource = null,
                        indication = fridayIndication(FridayFocus.pill, 0.dp, 0.dp, ColorRole.SheetInk),
                        role = Role.Checkbox,
                        onValueChange = { onToggle(day) },
                    )
                    .semantics(mergeDescendants = false) { contentDescription = name },
                contentAlignment = Alignment.Center,
            ) {
                BasicText(
                    text = words.weekday(day).take(1),
                    style = FridayType.caption.copy(textAlign = TextAlign.Center),
                    color = tint,
                )
            }
        }
    }
}

/**
 * The Length row: a chip showing the current minutes, tapping opens the menu;
 * the Other choice reveals the raw minutes field on this same row.
 */
@Composable
private fun LengthRow(
    draft: TaskDraft,
    key: Any,
    actions: SheetActions,
    onField: (Boolean) -> Unit,
) {
    // Saveable, so an open length menu survives configuration changes.
    val open = rememberSaveable { mutableStateOf(false) }
    val minutes = draft.estimateMin
    val label =
        if (minutes == null) {
            stringResource(R.string.tasks_len_none)
        } else {
            stringResource(R.string.tasks_opt_minutes, minutes)
        }

    val menu = stringResource(R.string.tasks_len_menu)
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = sheetSide),
        horizontalArrangement = Arrangement.spacedBy(RowGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Box anchors the dropdown to the chip, so the menu opens from the chip's position.
        Box(contentAlignment = Alignment.TopStart) {
            SheetButtonChip(
                label = label,
                onClick = { open.value = true },
                description = "$menu, $label",
                // While the raw-minutes field is revealed beside it, pin the chip
                // to the field's fixed height.
                height = if (draft.minutesOther) sheetFieldHeight else chipLayoutHeight,
            )
            // The menu is wrapped in a MaterialTheme with the sheet colour scheme, so its Material
            // items take the sheet's colours.
            MaterialTheme(colorScheme = sheetColorScheme()) {
                DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.tasks_len_none)) },
                        onClick = { setLength(actions, open, MinutesChoice.None) },
                    )
                    // One entry for each value in MinutesChoice.PRESETS, labelled with the same
                    // minutes format as the chip.
                    for (preset in MinutesChoice.PRESETS) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.tasks_opt_minutes, preset)) },
                            onClick = { setLength(actions, open, MinutesChoice.Preset(preset)) },
                        )
                    }
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.tasks_opt_other)) },
                        onClick = { setLength(actions, open, MinutesChoice.Other) },
                    )
                }
            }
        }
        // The raw field sits beside the chip only while the draft is in Other mode.
        if (draft.minutesOther) MinutesField(draft, key, actions, onField)
    }
}

/** A length picked from the menu: the draft takes it and the menu closes. */
private fun setLength(actions: SheetActions, open: MutableState<Boolean>, choice: MinutesChoice) {
    // The edit goes out before the menu closes; both happen within the same click.
    actions.onDraft(DraftEdit.Minutes(choice))
    open.value = false
}

@Composable
private fun MinutesField(
    draft: TaskDraft,
    key: Any,
    actions: SheetActions,
    onField: (Boolean) -> Unit,
) {
    // Text state is keyed by the card key and seeded with the current estimate, or left empty when
    // there is none.
    val text = rememberFieldText(key, draft.estimateMin?.toString().orEmpty())
    val focus = LocalFocusManager.current
    Box(
        modifier = Modifier.width(MinutesField),
        contentAlignment = Alignment.TopStart,
    ) {
        // Focus changes are reported through onField. Done clears focus, which reports false the
        // same way.
        FridayTextField(
            value = text.value,
            onValueChange = { next ->
                // Keep at most four digits.
                text.edit(next, clip = { raw -> raw.filter(Char::isDigit).take(MINUTES_DIGITS) }) {
                    actions.onDraft(DraftEdit.MinutesText(it))
                }
            },
            modifier = Modifier.heightIn(min = sheetFieldHeight)
                .onFocusChanged { onField(it.isFocused) }
                .testTag("tasks-minutes"),
            label = stringResource(R.string.tasks_lab_minutes),
            colors = TextFieldColors.sheet,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { focus.clearFocus() }),
        )
    }
}

// One time block: start chip, "to" label, end chip and an optional remove action.
@Composable
private fun blockChipContent(
  words: TasksWords,
  block: BlockDraft,
  pickIndex: MutableIntState, index: Int,
  pickEnd: MutableState<Boolean>, onDraft: (DraftEdit) -> Unit, muted: ColorProducer,
) {
  // The formatted start and end times serve both as the chip labels and inside the chips' spoken
  // descriptions.
  val start = words.clock(block.start)
  val end = words.clock(block.end)
  // Tapping start stores this index with pickEnd false, which makes BlockEditor show the picker
  // for this block's start. The end chip does the same with pickEnd true.
  SheetButtonChip(start, { pickIndex.intValue = index; pickEnd.value = false }, enabled = block.startEnabled, description = stringResource(R.string.tasks_time_starts, start))
  Box(modifier = Modifier.heightIn(min = chipLayoutHeight), contentAlignment = Alignment.Center) {
    BasicText(stringResource(R.string.tasks_time_to), style = FridayType.label, color = muted)
  }
  SheetButtonChip(end, { pickIndex.intValue = index; pickEnd.value = true }, enabled = block.endEnabled, description = stringResource(R.string.tasks_time_ends, end))
  // The remove action appears only for removable blocks and sends TimeRemove with this block's
  // index.
  if (block.removable)
    SheetChipAction(stringResource(R.string.tasks_time_remove), { onDraft(DraftEdit.TimeRemove(index)) })
}

// Closes the picker and applies the picked time to the block's start or end.
private fun onTimePicked(onDraft: (DraftEdit) -> Unit, end: Boolean, index: Int, pickIndex: MutableIntState, time: LocalTime) {
  // Setting the index to -1 first closes the picker; the edit then targets the index captured when
  // the picker opened.
  pickIndex.intValue = -1
  onDraft(if (end) DraftEdit.TimeEnd(index, time) else DraftEdit.TimeStart(index, time))
}

/**
 * The time-blocks editor: an add button while there are no blocks, one chip row
 * per block followed by that block's error or status line ("End before start",
 * "End in the past", running, ended), and the time picker for the block end
 * being edited.
 */
@Composable
private fun BlockEditor(
    card: CardState,
    field: TimeField,
    words: TasksWords,
    onDraft: (DraftEdit) -> Unit,
) {
    // Which block's picker is open (`-1` when closed) and whether it edits the
    // end; saved so the picker survives configuration changes.
    val pickIndex = rememberSaveable { mutableIntStateOf(-1) }
    val pickEnd = rememberSaveable { mutableStateOf(false) }
    val blocks = card.draft.blocks
    val palette = FridayTheme.palette
    // Muted colour producer for the to label, remembered per palette.
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }

    Column(modifier = Modifier.testTag("tasks-blocks")) {
        SheetHelp(text = stringResource(R.string.tasks_lab_time), top = 0.dp)
        // The add chip shows only while there are no blocks, and field.canAdd decides whether it
        // is enabled.
        if (blocks.isEmpty()) {
            ChipRow(Modifier, false) {
                SheetButtonChip(
                    label = stringResource(R.string.tasks_time_add),
                    onClick = remember(onDraft) { { onDraft(DraftEdit.TimeAdd) } },
                    enabled = field.canAdd,
                )
            }
        }
        blocks.forEachIndexed { i, block ->
            ChipRow(Modifier, false) {
                blockChipContent(words, block, pickIndex, i, pickEnd, onDraft, muted)
            }
            when {
                // Only the first matching line shows, in this order: order error, past-end error,
                // running, ended. For example, a block whose end is both before its start and in
                // the past shows only the order error.
                block.endBeforeStart -> {
                    SheetHelp(stringResource(R.string.tasks_time_err_order), warn = true, top = 0.dp)
                }
                // pastEnds holds block indices, so the check uses i rather than the block.
                i in card.pastEnds -> {
                    SheetHelp(stringResource(R.string.tasks_time_err_past), warn = true, top = 0.dp)
                }
                block.state == BlockState.Running -> {
                    SheetHelp(stringResource(R.string.tasks_time_running), top = 0.dp)
                }
                block.state == BlockState.Ended -> {
                    SheetHelp(stringResource(R.string.tasks_time_ended), top = 0.dp)
                }
            }
        }
        // getOrNull returns null for -1 or for an index no longer in the list, so the picker shows
        // only for a block that exists.
        blocks.getOrNull(pickIndex.intValue)?.let { block ->
            val picked = pickIndex.intValue
            // The index and edge are captured here, so the remembered onPick edits the block and
            // edge the picker opened for.
            val end = pickEnd.value
            TaskTimePicker(
                title = stringResource(
                    if (end) R.string.tasks_time_end_title else R.string.tasks_time_start_title,
                ),
                initial = if (end) block.end else block.start,
                is24Hour = words.use24Hour,
                onPick = remember(pickIndex, onDraft, end, picked) {
                    { time -> onTimePicked(onDraft, end, picked, pickIndex, time) }
                },
                onDismiss = remember(pickIndex) { { pickIndex.intValue = -1 } },
            )
        }
    }
}
