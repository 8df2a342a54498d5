/*
 * Draws the quick task card that both the Add and Edit sheets show, from a CardState built by the
 * two card() extensions. TaskCard builds the head (ring, title, note, error, offers, slots) and,
 * when a picker is open, one option panel, and hands both to CardBody. CardBody measures the head
 * at its natural height and caps the panel to the room that remains. The action cluster is laid
 * over the top-end corner, so the title row pads its end by actionsWidth to stay clear of it. The
 * picker value decides which panel shows, whether the keyboard hides, and whether Back closes the
 * panel.
 */
package app.friday.feature.tasks

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.times
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.R as DesignR
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.components.RingMotion
import app.friday.core.designsystem.components.WorkRing
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.goalAccent
import app.friday.core.designsystem.ignoreMouseSecondary
import kotlin.math.max

// The quick card both task sheets draw: head ring, title, note, option slots, the one
// open option panel below them, and the action cluster in the top-end corner.

/** The add control on a new task. */
const val ADD_TAG = "tasks-add-sheet-add"
const val OFFERS_TAG = "tasks-card-offers"
/** The slot row. */
const val SLOTS_TAG = "tasks-card-slots"
/** The open option panel. */
const val PANEL_TAG = "tasks-option-panel"
/** The save control on an edited task. */
const val SAVE_TAG = "tasks-card-save"
/** The delete button. */
const val DELETE_TAG = "tasks-card-delete"

/** How many title lines show before the title scrolls. */
private const val TITLE_LINES = 3

/**
 * Layout size of the head ring's box. It shares its name with the HeadRing composable; Kotlin
 * tells the two apart because one is called and the other is not.
 */
private val HeadRing = 28.dp
private val RingGap = 12.dp
/** Where the card's text starts: sheet edge, head ring, gap. */
val cardTextStart = sheetSide + HeadRing + RingGap
/**
 * Top padding given to both the head ring and the title, so the ring lines up with the title's
 * first line.
 */
private val TitleTop = 4.dp
private val TitleMin = 32.dp
/**
 * Touch box for each action. actionsWidth counts one box on a new task and two on an Edit.
 */
private val ActionBox = 48.dp
/**
 * The save disc is drawn 40dp wide, centred inside the 48dp ActionBox.
 */
private val SaveDisc = 40.dp
/**
 * End padding of the action row. actionsWidth adds it too, so the title row reserves exactly the
 * width the cluster covers.
 */
private val ActionsEnd = 8.dp
/**
 * Applied as a negative y offset, so the cluster sits 6dp above the body's top.
 */
private val ActionsLift = 6.dp
private val SlotsTop = 6.dp
private val SlotsBottom = 12.dp
/**
 * CardPanel adds RuleWidth to this top padding, so the content starts below the rule drawn at the
 * panel's top.
 */
private val PanelPadTop = 4.dp
private val PanelPadBottom = 16.dp
/**
 * Thickness of the panel's top rule, and also the stroke width of the save disc's outline when the
 * task is not ready.
 */
private val RuleWidth = 1.dp
/**
 * Fade length at the scrolling edges, used by both CardBody and CardPanel.
 */
private val PanelFade = 24.dp
private val TitleFade = 8.dp
/**
 * Inset passed to the delete button's indication. The save button passes 0.dp instead.
 */
private val RingIn = 4.dp
/**
 * Only the bottom navigation-bar inset is ever applied, either above the head (CardBody) or inside
 * the panel (CardPanel).
 */
private val BottomSide = WindowInsetsSides.Bottom
/** The least room the open panel gets, however tall the head is. */
private val PanelMin = 160.dp

/** The Add sheet seen as the quick card. */
fun SheetUi.Add.card() = CardState(
    draft, picker, false, opened, titleError,
    shake, signedOut, fromApp,
)

/** The Edit sheet seen as the quick card. */
fun SheetUi.Edit.card() = CardState(
    draft, picker, true, id to openedOn, titleError,
    shake, signedOut,
    time = time, pastEnds = pastEnds, archivedGoal = archivedGoal,
    ringDone = ringDone,
    dirty = draft.title != original.title,
    busy = busy,
)

/**
 * Must be called in a ColumnScope, because its Box takes Modifier.weight. The save lambda checks
 * readiness from the live title text. Only when the task is ready does it start the ring flight
 * (new tasks only), clear focus and hide the keyboard. It always calls actions.onSave.
 */
@Composable
fun ColumnScope.TaskCard(
    card: CardState,
    goals: GoalChoices,
    words: TasksWords,
    actions: SheetActions,
    /** Where a new ring flies on save; null when there is none. */
    flight: RingFlight? = null,
) {
    val draft = card.draft
    val picker = card.picker

    // The title's focus requester. The LaunchedEffect below uses it to focus a new card's title.
    val focus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // An Edit opens with the caret at the start of its title.
    val title = remember(card.key) {
        // Keyed on card.key, so a different task gets a fresh field. An Edit replaces the value
        // with TextRange.Zero, which puts the caret at index 0.
        FieldText(draft.title).also {
            if (card.edit) it.edit(TextFieldValue(draft.title, TextRange.Zero)) {}
        }
    }
    // Keyed on card.key like the title, so the note resets when the task changes.
    val note = rememberFieldText(card.key, draft.notes)
    val panelHeight = rememberPanelHeight()
    val reduced = rememberReducedMotion()
    // While true the open panel is not pinned to [panelHeight].
    var panelField by remember { mutableStateOf(false) }

    // Runs whenever the picker changes. A newly opened or switched panel therefore starts pinned
    // to panelHeight, even if the previous panel had freed it.
    LaunchedEffect(picker) { panelField = false }
    // Reads the field's current text rather than draft.title, so the save disc fills or empties as
    // the user types. Being signed out or busy also blocks readiness.
    val ready = title.value.text.isNotBlank() && !card.signedOut && !card.busy

    val goal = goals.of(draft.goalId)
    // When no goal matches draft.goalId, the accent may be null. Slots and HeadRing both accept a
    // null accent.
    val accent = goalAccent(goal?.colour ?: "", ColorRole.Sheet)
    val save = {
        if (ready) {
            // Only a new task's ring flies. An Edit never calls flight.start, and a null flight is
            // skipped.
            if (!card.edit) flight?.start(draft.count, reduced, accent)
            focusManager.clearFocus()
            keyboard?.hide()
        }
        actions.onSave()
    }

    // An open panel hides the keyboard; a new card with no panel focuses its title.
    LaunchedEffect(picker == null) {
        // The key is picker == null, so this runs only when a panel opens or closes, not when one
        // panel switches to another. Opening a panel hides the keyboard.
        if (picker != null) keyboard?.hide()
        else if (actions.focusTitle && !card.edit) {
            // Auto-focus happens only on a new card with no panel, and only when
            // actions.focusTitle allows it.
            focus.requestFocus()
            keyboard?.show()
        }
    }

    // Back closes the open panel rather than the sheet.
    BackHandler(enabled = picker != null, onBack = actions.onPickerClose)

    QuickGrab()

    // True on wide windows. It is passed to CardPanel as fit, which turns the panel height into a
    // cap instead of a fixed height.
    val fit = currentWindow.kind.wide
    // weight with fill = false lets the box shrink to its content but never exceed the column
    // space left. That gives CardBody's BoxWithConstraints a finite maxHeight.
    Box(Modifier.weight(1f, fill = false)) {
        CardBody(
            head = {
                Column {
                    // The end padding reserves the action cluster's width, so the title never runs
                    // under the overlaid buttons.
                    Row(Modifier.fillMaxWidth()
                        .padding(start = sheetSide, end = actionsWidth(card.edit)),
                        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // Only a new card's ring reports its place to the flight. On an Edit the
                        // modifier is left empty.
                        HeadRing(
                            card, accent,
                            Modifier.padding(top = TitleTop)
                                .then(if (card.edit) Modifier else Modifier.reportsPlace(flight)),
                        )
                        Spacer(Modifier.width(RingGap))
                        // The title takes whatever width is left after the ring and the gap.
                        Title(card, title, focus, actions, save, Modifier.weight(1f))
                    }
                    NoteArea(card, note, actions)
                    // The error text sits in a polite live region, so accessibility services
                    // announce it when it appears.
                    if (card.titleError) {
                        SheetHelp(
                            stringResource(R.string.tasks_err_title),
                            Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                            true,
                            0.dp,
                        )
                    }
                    if (card.offers) {
                        Offers(draft, goals, words, title, actions, !card.signedOut)
                    }
                    Slots(card, goal, accent, words, actions)
                }
            },
            panel = if (picker == null) null else {
                {
                    // When panelField is true the height is null, and the panel sizes itself
                    // instead of being pinned to panelHeight.
                    CardPanel(if (panelField) null else panelHeight, fit, Modifier.testTag(PANEL_TAG)) {
                        // Each panel gets a callback that sets panelField, which lets the panel
                        // itself unpin or re-pin the height.
                        when (picker) {
                            Picker.When -> WhenPanel(card, words, actions) { panelField = it }
                            Picker.Goal -> GoalPanel(draft, goals, card, words, actions) { panelField = it }
                            Picker.Much -> MuchPanel(draft, card.key, actions) { panelField = it }
                        }
                    }
                }
            },
        )
        // The actions overlay the body's top-end corner, lifted a little.
        CardActions(card.edit, ready, actions.onDelete, save,
            Modifier.align(Alignment.TopEnd).offset(y = -ActionsLift))
    }
}

/**
 * The card's scrolling body: the head at its natural height, then the panel (if any)
 * capped to the room the head leaves, but never less than [PanelMin].
 */
@Composable
fun CardBody(
    head: @Composable () -> Unit,
    panel: (@Composable () -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // Only a compact card without a panel pads above the navigation bar.
    val clearBar = panel == null && !currentWindow.kind.wide
    // One scroll state covers the head and the panel together, so they scroll as a single column.
    val scroll = rememberScrollState()
    // The constraints are read outside the scroll. Inside verticalScroll the height is unbounded,
    // so room is the only finite measure of the space available.
    BoxWithConstraints(modifier) {
        val room = constraints.maxHeight
        // edgeFades comes before verticalScroll, so the fades are drawn over the visible viewport
        // rather than the scrolled content.
        SubcomposeLayout(Modifier.edgeFades(scroll, PanelFade, false).verticalScroll(scroll)) { outer ->
            val loose = outer.copy(minHeight = 0, maxHeight = Constraints.Infinity)

            // The head is measured with loose constraints (minHeight 0, unbounded height), so it
            // always takes its natural height.
            val heads = subcompose(BodyPart.Head) {
                // The navigation-bar padding sits around the head only when there is no panel on a
                // compact window. Otherwise the panel or a wide window handles the bar.
                val inset = if (clearBar) {
                    Modifier.windowInsetsPadding(WindowInsets.navigationBars.only(BottomSide))
                } else Modifier
                Box(inset) { head() }
            }.map { it.measure(loose) }
            val headH = heads.sumOf { it.height }
            // Example: with room 600px and a 500px head, left is 100px. If room is unbounded, left
            // stays unbounded.
            val left = if (room == Constraints.Infinity) Constraints.Infinity else room - headH
            // Continuing the example at density 2, PanelMin is 320px, so the panel gets 320px. The
            // total of 820px is more than 600px, and the column scrolls. With a 200px head, left
            // is 400px and becomes the cap.
            val panelRoom = if (left == Constraints.Infinity) left else max(left, PanelMin.roundToPx())
            val panels = panel?.let { content ->
                subcompose(BodyPart.Panel, content).map {
                    // The panel keeps the outer width constraints, but its height is capped at
                    // panelRoom, with a minimum of 0.
                    it.measure(outer.copy(minHeight = 0, maxHeight = panelRoom))
                }
            } ?: emptyList()
            val panelHeight = panels.sumOf { it.height }
            // The layout is exactly as tall as head plus panel. The scroll container uses this
            // height to decide how far it can scroll.
            layout(outer.maxWidth, headH + panelHeight) {
                // Parts are stacked from the top in order, heads first and then panels, all at x =
                // 0.
                var y = 0
                (heads + panels).forEach { it.place(0, y); y += it.height }
            }
        }
    }
}

/** The room the action cluster takes at the end of the title row. */
private fun actionsWidth(edit: Boolean) = (if (edit) 2 else 1) * ActionBox + ActionsEnd

/** The head ring: the task's count and, on an Edit, how much of it is done. */
@Composable
private fun HeadRing(card: CardState, accent: Color?, modifier: Modifier = Modifier) {
    val draft = card.draft
    // clearAndSetSemantics with an empty block hides the ring from accessibility. That is why
    // WorkRing gets an empty description and a no-op tap.
    val box = Modifier.size(HeadRing).clearAndSetSemantics {}
    val total = draft.count
    // Done is capped at the count, so the ring never shows more done than its total. A new task
    // always shows 0 done.
    val done = if (card.edit) card.ringDone.coerceAtMost(draft.count) else 0
    Box(modifier.then(box), contentAlignment = Alignment.Center) {
        WorkRing(
            count = total,
            done = done,
            onTap = {},
            contentDescription = "",
            modifier = Modifier.graphicsLayer {
                // The scale is applied at draw time and does not change layout. The ring draws
                // about 36.4dp wide (28 × 1.3) inside its 28dp box and can overflow it visually.
                scaleX = HEAD_RING_SCALE
                scaleY = HEAD_RING_SCALE
            },
            oneOff = draft.repeat == null && draft.count <= 1,
            accent = accent,
            motion = RingMotion.Still,
        )
    }
}

/**
 * The title field. Enter saves instead of inserting a newline: a key-down arms the save
 * (not on auto-repeat or with Shift) and the matching key-up fires it.
 */
@Composable
private fun Title(
    card: CardState,
    title: FieldText,
    focus: FocusRequester,
    actions: SheetActions,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // True while a panel is open. It is the pointerInput key, so the gesture handler restarts when
    // the panel opens or closes.
    val drill = card.picker != null
    // Arms the save on an Enter key-down, so the save fires only on the key-up of the same press.
    var enterDown by remember { mutableStateOf(false) }
    val scroll = rememberScrollState()
    // Example: a 24sp title line height at font scale 1 gives 72dp, so three lines show before the
    // title scrolls.
    val maxScroll = with(LocalDensity.current) {
        TITLE_LINES * FridayType.title.lineHeight.toDp()
    }
    // Remembered per actions instance, so QuickField receives a stable lambda across
    // recompositions.
    val onQuickDraft = remember(actions) { { text: String -> actions.onDraft(DraftEdit.Title(text)) } }
    QuickField(
        title,
        onQuickDraft,
        stringResource(R.string.tasks_quick_title_ph),
        FridayType.title,
        modifier.heightIn(min = TitleMin)
            .padding(top = TitleTop)
            .shakeOn(card.shake)
            .pointerInput(drill) {
                // While a panel is open, a tap on the title closes it.
                if (drill) awaitEachGesture {
                    // requireUnconsumed = false lets this handler see the press even when the text
                    // field underneath has already consumed the down.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    // A null result means the gesture was cancelled, for example dragged away or
                    // scrolled. In that case the panel stays open.
                    val up = waitForUpOrCancellation()
                    if (up != null) {
                        // Consuming both events stops the tap from also moving the caret while it
                        // closes the panel.
                        down.consume(); up.consume()
                        actions.onPickerClose()
                    }
                }
            }
            .edgeFades(scroll, TitleFade, false).heightIn(max = maxScroll).verticalScroll(scroll),
        Modifier.focusRequester(focus).focusRequester(LocalSheetEntry.current).testTag("tasks-title")
            .onPreviewKeyEvent { key ->
                if ((key.key == Key.Enter || key.key == Key.NumPadEnter)) when (key.type) {
                    KeyEventType.KeyDown -> {
                        // Only a first press without Shift arms the save. A repeated key-down from
                        // holding Enter never arms it.
                        if (!enterDown && key.nativeKeyEvent.repeatCount == 0 && !key.isShiftPressed) enterDown = true
                        // Every Enter key-down is consumed, including Shift+Enter, so a hardware
                        // Enter never inserts a newline into the title.
                        true
                    }
                    KeyEventType.KeyUp -> {
                        // A key-up saves only if the same press armed it. A key-up whose press
                        // began elsewhere, or a repeated key, does nothing.
                        if (enterDown) { enterDown = false; onSave() }
                        true
                    }
                    else -> false
                } else false
            },
        Int.MAX_VALUE,
        remember { { it: String -> it.replace('\n', ' ').takeCodePoints(200) } },
        KeyboardOptions(capitalization = KeyboardCapitalization.Sentences, imeAction = ImeAction.Done),
        KeyboardActions(onDone = { onSave() }),
    )
}

/** The slot row: When, Goal and how much, each opening its panel. */
@Composable
private fun Slots(
    card: CardState,
    goal: GoalChoice?,
    accent: Color?,
    words: TasksWords,
    actions: SheetActions,
) {
    val draft = card.draft
    val picker = card.picker
    // The same side padding as the sheet, plus vertical gaps above and below the slot row.
    BoxWithConstraints(Modifier.fillMaxWidth().padding(
        start = sheetSide, top = SlotsTop, end = sheetSide, bottom = SlotsBottom,
    )) {
        // The full row width is handed to each slot as its maxWidth.
        val line = this.maxWidth
        SlotBar(Modifier.testTag(SLOTS_TAG)) {
            // Each slot is marked selected when its picker is the open one, and tapping it sends
            // that picker to actions.onPicker.
            SheetSlot(DesignR.drawable.ic_token_calendar,
                stringResource(R.string.tasks_lab_when),
                words.whenSlot(draft), picker == Picker.When, { actions.onPicker(Picker.When) }, maxWidth = line)
            // Shows the goal's title. Failing that, it shows the archived goal's name, but only
            // while the draft still has a goalId, so a cleared goal shows neither.
            SheetSlot(DesignR.drawable.ic_token_goal,
                stringResource(R.string.tasks_lab_goal),
                goal?.title ?: card.archivedGoal?.takeIf { draft.goalId != null },
                picker == Picker.Goal, { actions.onPicker(Picker.Goal) },
                dot = accent, dotFill = accent != null, accent = accent ?: Color.Unspecified,
                maxWidth = line)
            SheetSlot(DesignR.drawable.ic_token_count,
                stringResource(R.string.tasks_slot_much),
                words.muchSlot(draft.count), picker == Picker.Much, { actions.onPicker(Picker.Much) }, maxWidth = line)
        }
    }
}

/**
 * The option panel under the slots: full width, scrolling, with a rule on top. A null
 * [height] lets it size itself; otherwise the keyboard's height comes off [height], as a
 * cap when [fit] and as a fixed height otherwise.
 */
@Composable
fun CardPanel(
    height: Dp?,
    fit: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val palette = FridayTheme.palette
    val density = LocalDensity.current
    // The current keyboard inset in dp. It is read on each recomposition, so the panel shrinks as
    // the keyboard moves.
    val imeNow = with(density) { WindowInsets.ime.getBottom(density).toDp() }
    val scroll = rememberScrollState()
    // Example: height 300dp with the keyboard at 260dp leaves 40dp. With the keyboard at 320dp,
    // max clamps the result to 0dp.
    val sized = when {
        height == null -> Modifier
        fit -> Modifier.heightIn(max = max(0.dp, height - imeNow))
        else -> Modifier.height(max(0.dp, height - imeNow))
    }
    Column(
        modifier.fillMaxWidth().then(sized)
            .drawBehind {
                // The rule is drawn behind the content across the full width, RuleWidth tall, at
                // the panel's top edge.
                drawRect(palette.color(ColorRole.SheetFaint), size = Size(size.width, RuleWidth.toPx()))
            }
            .edgeFades(scroll, PanelFade, false)
            .verticalScroll(scroll)
            .padding(top = PanelPadTop + RuleWidth, bottom = PanelPadBottom)
            .then(
                if (fit) Modifier
                else Modifier.windowInsetsPadding(WindowInsets.navigationBars.only(BottomSide))
            ),
        content = content,
    )
}

// Save-mark geometry, in units of a MARK_BOX-wide box.
private const val MARK_STROKE = 2.4f
/**
 * u is computed from the canvas size, so the mark scales with the disc. At 40dp this box maps one
 * unit to one dp.
 */
private const val MARK_BOX = 40f
/** The check drawn on an Edit's save. */
private const val CHECK_X1 = 13f; private const val CHECK_Y1 = 20.5f
/**
 * The check runs from its left point down to a low point and then up to its right point.
 */
private const val CHECK_X2 = 18f; private const val CHECK_Y2 = 25.5f
private const val CHECK_X3 = 27.5f; private const val CHECK_Y3 = 15f
/** The up-arrow drawn on a new task's add. */
private const val ARROW_BOTTOM = 27.5f
/**
 * The arrow's stem runs along x = MID, from ARROW_BOTTOM up to ARROW_TOP.
 */
private const val ARROW_TOP = 12.5f
private const val MID = 20f
/**
 * The arms start at ARROW_LEFT and ARROW_RIGHT at height ARROW_ARMS and meet at the stem's top.
 */
private const val ARROW_LEFT = 14f
private const val ARROW_RIGHT = 26f
private const val ARROW_ARMS = 18.5f

/**
 * The draw-time scale applied to the head ring in HeadRing.
 */
private const val HEAD_RING_SCALE = 1.3f

/**
 * Delete (Edit only) and save. The save disc is filled when the task is ready and an
 * outline when it isn't; it carries a check on an Edit and an up-arrow on a new task.
 */
@Composable
private fun CardActions(
    edit: Boolean,
    ready: Boolean,
    onDelete: () -> Unit,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val theme = FridayTheme.palette
    Row(
        modifier = modifier.padding(end = ActionsEnd),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The delete button appears only on an Edit, which is why actionsWidth counts two boxes
        // there.
        if (edit) {
            val label = stringResource(R.string.tasks_sheet_delete)
            Box(
                Modifier.size(ActionBox)
                    .ignoreMouseSecondary()
                    .clickable(
                        interactionSource = null,
                        indication = fridayIndication(FridayFocus.pill, RingIn, RingIn, ColorRole.SheetInk),
                        role = Role.Button,
                        onClick = onDelete,
                    )
                    .semantics { contentDescription = label }
                    .testTag(DELETE_TAG),
                contentAlignment = Alignment.Center,
            ) {
                // The 20dp trash glyph is centred in the 48dp touch box.
                FridayGlyph(FridayIcon.Trash, theme.color(ColorRole.SheetInk), size = 20.dp)
            }
        }

        // The spoken label is the save verb on an Edit and the add verb on a new task.
        val verb = stringResource(if (edit) R.string.tasks_sheet_save else R.string.tasks_quick_add)
        val blocked = stringResource(R.string.tasks_quick_needs_name)
        // The button stays clickable even when not ready. onSave is called either way, and
        // readiness changes only how it looks and what it announces.
        Box(
            Modifier.size(ActionBox)
                .ignoreMouseSecondary()
                .clickable(
                    interactionSource = null,
                    indication = fridayIndication(FridayFocus.pill, 0.dp, 0.dp, ColorRole.SheetInk),
                    role = Role.Button,
                    onClick = onSave,
                )
                .semantics {
                    // The state description is set only when the task is not ready, so a screen
                    // reader says why it is blocked.
                    contentDescription = verb; if (!ready) stateDescription = blocked
                }
                .testTag(if (edit) SAVE_TAG else ADD_TAG),
            contentAlignment = Alignment.Center,
        ) {
            // The 40dp canvas is centred in the 48dp touch box.
            Canvas(Modifier.size(SaveDisc)) {
                val line = RuleWidth.toPx()
                // When ready, a filled disc. Otherwise an outline whose radius is reduced by half
                // the stroke so the line stays inside the canvas. Example: 80px wide with a 2px
                // line gives radius 39px.
                if (ready) drawCircle(theme.color(ColorRole.SheetInk)) else
                    drawCircle(theme.color(ColorRole.SheetFaint),
                        radius = size.minDimension / 2f - line / 2f,
                        style = Stroke(line))
                // The mark is drawn in the Sheet colour on the filled disc and in the muted colour
                // on the outline.
                val accent = theme.color(if (ready) ColorRole.Sheet else ColorRole.SheetMuted)
                // Example: a 40dp disc at density 2 is 80px wide, so u is 2px per unit.
                val u = size.minDimension / MARK_BOX
                val path = Path()
                if (edit) {
                    // The check is drawn as one open path through three points.
                    path.moveTo(CHECK_X1 * u, CHECK_Y1 * u)
                    path.lineTo(CHECK_X2 * u, CHECK_Y2 * u)
                    path.lineTo(CHECK_X3 * u, CHECK_Y3 * u)
                } else {
                    // The arrow uses two subpaths: the stem, then the arms, which meet at the
                    // stem's top.
                    path.moveTo(u * MID, ARROW_BOTTOM * u); path.lineTo(u * MID, u * ARROW_TOP)
                    path.moveTo(ARROW_LEFT * u, u * ARROW_ARMS); path.lineTo(MID * u, ARROW_TOP * u)
                    path.lineTo(ARROW_RIGHT * u, ARROW_ARMS * u)
                }
                // The stroke scales with u, giving 2.4 units with round caps and joins. In the 2px
                // example that is 4.8px.
                drawPath(path, accent,
                    style = Stroke(u * MARK_STROKE, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
        }
    }
}
