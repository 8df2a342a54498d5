package app.friday.feature.notebook

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.friday.core.config.ColorRole
import app.friday.core.data.notebook.DayStatus
import app.friday.core.data.notebook.PageLine
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.components.FridayTitleRow
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.components.TextAction
import app.friday.feature.talk.HelplineCard
import app.friday.feature.talk.Muted
import app.friday.feature.talk.userWords
import app.friday.feature.tasks.PageLook
import app.friday.feature.tasks.SheetFoot
import app.friday.feature.tasks.SheetFrame
import app.friday.feature.tasks.SheetGrab
import app.friday.feature.tasks.SheetHead
import app.friday.feature.tasks.SheetHelp
import java.util.Locale

/**
 * Trim.None keeps the full 30sp height on the first and last lines too, so every line has the same
 * height.
 */
private val PageStyle = FridayType.body.userWords().copy(
    lineHeight = 30.sp,
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None,
    ),
)
private val DateStyle = FridayType.title.copy(fontSize = 46.sp, lineHeight = 48.sp)
private const val RULE_ALPHA = 0.18f
private const val MARK_ALPHA = 0.5f
private const val MARK_ON_ALPHA = 0.14f
private val ClipWidth = 12.dp
private val ClipHeight = 24.dp
private val ClipStroke = 2.2.dp
private val ClipInset = 16.dp
/**
 * Horizontal inset shared by the number row, the to-do rows, the load state and the writer.
 */
private val Side = 24.dp
private val PlainWriterPadding = PaddingValues(start = Side, top = 8.dp, end = Side, bottom = 24.dp)
internal val CursorRoom = 16.dp

const val DELETE_BUTTON_TAG = "notebook-delete-page"

/**
 * The day notebook's date page. The page text lives in an editor state that is reset
 * whenever the day, the editing flag or the load state changes; the mark tools are only
 * offered while editing.
 */
@Composable
fun DayPageScreen(
    page: PageUi,
    faces: FaceSource,
    actions: PageActions,
    onCall: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    look: PageLook? = null,
    pane: DayPane? = null,
    sheetOutside: Boolean = pane != null,
    local: DayLocal = DayLocal(),
) {
    // Without a pane, back always goes to onBack. In a pane, back is only taken while editing, to
    // stop writing. Otherwise it falls through.
    when (pane) {
        null -> BackHandler(onBack = actions.onBack)
        else -> BackHandler(
            enabled = page.editing,
            onBack = pane.onStopWriting,
        )
    }
    // Editor state is rebuilt only when the day, the editing flag or the load state changes, with
    // the cursor at the end of the text. Changes to page.text alone do not reset it, so echoed
    // text never moves the cursor.
    val editor = remember(page.day, page.editing, page.load) {
        mutableStateOf(TextFieldValue(page.text, TextRange(page.text.length)))
    }
    val onChange: (TextFieldValue) -> Unit = remember(actions, editor) {
        { next -> onTextChanged(actions, editor, next) }
    }
    // A mark edit whose result does not fit is dropped whole rather than clipped, so the toggle
    // does nothing.
    val mark: (TextFieldValue) -> Unit = remember(onChange) {
        { candidate -> if (PageMarks.fits(candidate.text)) onChange(candidate) }
    }
    val current = readValue(editor)
    // Mark tools are null unless editing.
    val tools = if (page.editing) {
        val toggleBullet = remember(mark, editor) { { toggleBulletMark(mark, editor) } }
        val toggleNumber = remember(mark, editor) { { toggleNumberMark(mark, editor) } }
        val toggleBold = remember(mark, editor) { { toggleBoldMark(mark, editor) } }
        val toggleItalic = remember(mark, editor) { { toggleItalicMark(mark, editor) } }
        MarkTools(
            onBullet = toggleBullet,
            onNumber = toggleNumber,
            onBold = toggleBold,
            onItalic = toggleItalic,
            bulletOn = PageMarks.inBullet(current),
            numberOn = PageMarks.inNumber(current),
            boldOn = PageMarks.inBold(current),
            italicOn = PageMarks.inItalic(current),
        )
    } else null
    val paper = rememberDayPaper(look, faces.config)
    val writing = Writing(current, onChange, tools)
    // The sheet palette only applies when the look has painted paper.
    ScenePalette(if (paper != null) look?.palettes?.sheet else null) {
        DayPageContent(
            modifier = modifier,
            look = look,
            paper = paper,
            page = page,
            faces = faces,
            writing = writing,
            actions = actions,
            onCall = onCall,
            onRetry = onRetry,
            pane = pane,
            local = local,
            sheetOutside = sheetOutside,
        )
    }
}

private val BandRadius = 16.dp
private const val PAINTED_FILL = 0.12f
private const val PLAIN_FILL = 0.07f
private val ArrowInset = 12.dp

private fun readValue(editor: MutableState<TextFieldValue>): TextFieldValue = editor.value

private fun writeValue(editor: MutableState<TextFieldValue>, value: TextFieldValue) { editor.value = value }

private fun onTextChanged(actions: PageActions, editor: MutableState<TextFieldValue>, next: TextFieldValue) {
    val clipped = PageMarks.clip(next.text)
    // Text over the limit is clipped and the cursor moves to its end. Within the limit, the
    // selection is kept as typed.
    val capped = if (clipped != next.text) {
        next.copy(text = clipped, selection = TextRange(clipped.length))
    } else next
    writeValue(editor, capped)
    // Reports the stored value, so callers always see the clipped text.
    actions.onText(readValue(editor).text)
}

private fun toggleBulletMark(mark: (TextFieldValue) -> Unit, editor: MutableState<TextFieldValue>) {
    mark(PageMarks.toggleBullet(readValue(editor)))
}

private fun toggleNumberMark(mark: (TextFieldValue) -> Unit, editor: MutableState<TextFieldValue>) {
    mark(PageMarks.toggleNumber(readValue(editor)))
}

// Passes the page value with bold toggled to the mark callback.
private fun toggleBoldMark(mark: (TextFieldValue) -> Unit, value: MutableState<TextFieldValue>) {
  // The toggled value only goes to mark; this function never writes it back into the state.
  mark(PageMarks.toggleBold(readValue(value)))
}

// Passes the page value with italic toggled to the mark callback.
private fun toggleItalicMark(mark: (TextFieldValue) -> Unit, value: MutableState<TextFieldValue>) {
  mark(PageMarks.toggleItalic(readValue(value)))
}

// Lays out the day page inside a box, painted when both a look and a paper are given,
// and shows the delete sheet here unless it is placed outside.
@Composable
internal fun DayPageContent(
  modifier: Modifier,
  look: PageLook?,
  paper: DayPaper?,
  page: PageUi,
  faces: FaceSource,
  writing: Writing,
  actions: PageActions,
  onCall: () -> Unit,
  onRetry: () -> Unit,
  pane: DayPane?,
  local: DayLocal,
  sheetOutside: Boolean,
) = Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
  // A look without a paper, or a paper without a look, falls back to the plain page.
  if (look != null && paper != null) {
    PaperDayPage(page, paper, look.palettes.sheet, faces, writing, actions, onCall, onRetry, pane, local)
  } else {
    PlainDayPage(page, faces, writing, actions, onCall, onRetry, pane, local)
  }
  // The painted flag repeats the page's condition, so the sheet's style matches the page drawn
  // above. When sheetOutside is true, the caller must show the delete sheet itself.
  if (!sheetOutside) DeleteSheet(page.confirmDelete, actions, painted = paper != null && look != null)
}


/** Space between the big date and the number row. */
private val HeadGap = 12.dp

/**
 * A plain day page: the date head, the day numbers, the to-do rows and either the page body or
 * the load state, in a column that scrolls and fills at least the visible height.
 *
 * Without a [pane] the page paints its own ground, keeps clear of the safe drawing insets and
 * shows the top bar. Inside a [pane] it is padded below the pane's top and above the keyboard.
 * The mark toolbar is shown below the page while [writing] has tools.
 */
@Composable
private fun PlainDayPage(
    page: PageUi,
    faces: FaceSource,
    writing: Writing,
    actions: PageActions,
    onCall: () -> Unit,
    onRetry: () -> Unit,
    pane: DayPane? = null,
    local: DayLocal = DayLocal(),
) {
    val palette = FridayTheme.palette
    Box(
        if (pane == null) Modifier.fillMaxSize().drawBehind { drawRect(palette.color(ColorRole.Ground)) } else Modifier.fillMaxSize(),
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .then(if (pane == null) Modifier.windowInsetsPadding(WindowInsets.safeDrawing) else Modifier.padding(top = pane.top).imePadding()),
        ) {
            if (pane == null) TopBar(page, actions, false)
            BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
                // Captured outside the scroll, because verticalScroll gives its content an
                // unbounded height. This is the height left below the top bar and above the
                // toolbar.
                val rows = maxHeight
                val scroll = rememberScrollState()
                FillLastColumn(
                    Modifier.fillMaxSize()
                        .verticalScroll(scroll)
                        .heightIn(min = rows),
                ) {
                    DateHead(page, faces, local, actions)
                    val ruling = Color(palette.target.get(ColorRole.Ground).argb)
                    val numbers = local.numbers
                    NumbersRow(
                        numbers,
                        ruling,
                        false,
                        Modifier.padding(start = Side, top = HeadGap, end = Side),
                    )
                    // Null rows count as empty, so the to-do block is skipped.
                    val rowsFor = local.rows.orEmpty()
                    if (rowsFor.isNotEmpty()) DayToDos(rowsFor, ruling, Modifier.padding(horizontal = Side))
                    when (page.load) {
                        // A loaded page shows its body only when the local state allows it.
                        Load.Loaded ->
                            if (local.bodyShows(page)) PageBody(page, rowsFor.isNotEmpty(), writing, actions, onCall) else Spacer(Modifier)
                        else -> LoadState(page.load, onRetry, Modifier.padding(horizontal = Side, vertical = 16.dp))
                    }
                }
            }
            // Sits outside the scroll, below the weighted area, so it stays visible while the page
            // scrolls.
            writing.tools?.let { Toolbar(it, actions.onDone, false) }
        }
    }
}

/**
 * Used as the title row's endInset.
 */
private val BarEnd = 16.dp

/** A page can be deleted once it exists, has loaded and is not being edited. */
val PageUi.deletable: Boolean
    get() = page?.exists == true && load == Load.Loaded && !editing

/** Nothing while loading or loaded, a note when the notebook is off, and a retry when loading failed. */
@Composable
fun LoadState(load: Load, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    when (load) {
        // Nothing is drawn here, so loading shows no indicator from this composable.
        Load.Loaded, Load.Loading -> Unit
        Load.Off -> Muted(stringResource(R.string.notebook_off), modifier)
        // Offline and Failed differ only in the message; both get the same retry action.
        Load.Offline, Load.Failed -> Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Muted(
                stringResource(if (load == Load.Offline) R.string.notebook_load_offline else R.string.notebook_failed),
            )
            TextAction(stringResource(R.string.notebook_try_again), onRetry)
        }
    }
}

/** Back to the notebook and, on a saved page, the delete tap. */
@Composable
fun TopBar(page: PageUi, actions: PageActions, painted: Boolean) {
    // editSlot is filled only while the page is deletable; otherwise it is null, so a missing,
    // unloaded or edited page shows no delete.
    FridayTitleRow(
        title = "",
        onBack = actions.onBack,
        backDescription = stringResource(R.string.notebook_back),
        end = BarEnd,
        actions = if (page.deletable) { { DeleteButton(actions.onAskDelete, painted) } } else null,
    )
}

/**
 * Glyph size only; the tappable area stays at touchTargetMin.
 */
private val TrashSize = 22.dp

// Circular, labelled trash button; the backdrop is stronger when painted.
@Composable
fun DeleteButton(onClick: () -> Unit, painted: Boolean) {
    val palette = FridayTheme.palette
    // Only the backdrop takes this value; the glyph keeps plain Ink in both states.
    val fill = if (painted) 0.12f else 0.07f
    // Read here because stringResource is composable and cannot be called inside the semantics
    // block below.
    val label = stringResource(R.string.notebook_delete_this_page)
    // Size comes first so the circle spans the whole touch target, and clip precedes clickable so
    // the press ripple stays inside the circle.
    Box(
        modifier = Modifier
            .size(FridayDimens.touchTargetMin)
            .clip(CircleShape)
            .drawBehind { drawCircle(palette.color(ColorRole.Ink, fill)) }
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { contentDescription = label }
            .testTag("notebook-delete-page"),
        contentAlignment = Alignment.Center,
    ) {
        FridayGlyph(FridayIcon.Trash, palette.color(ColorRole.Ink), size = TrashSize)
    }
}

// The date header at the top of a day page: the day number, the weekday name, the month line,
// the face and the arrows.
@Composable
private fun DateHead(
    page: PageUi,
    faces: FaceSource,
    local: DayLocal,
    actions: PageActions,
) {
    val palette = FridayTheme.palette
    // The end inset is reduced by the arrow's own inset.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().padding(
            start = Side, end = Side - ArrowInset,
        ),
    ) {
        // The day number has no leading zero: the 5th shows as "5", not "05".
        BasicText(
            page.day.dayOfMonth.toString(), style = DateStyle,
            color = { palette.color(ColorRole.Ink) },
        )
        // The column after this gap takes the remaining width through weight(1f), so a long
        // weekday or month line is ellipsized instead of pushing the face and arrows out of the
        // row.
        Spacer(Modifier.width(12.dp))
        // The weekday and the month line, merged into one heading.
        Column(Modifier.weight(1f).semantics(mergeDescendants = true) { heading() }) {
            // Locale.ENGLISH keeps the weekday name in English whatever the device locale is; FULL
            // gives the whole name, such as "Monday".
            val weekday = page.day.dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH)
            // Single line, ellipsized.
            BasicText(
                weekday, style = FridayType.bodyStrong, maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = { palette.color(ColorRole.Ink) },
            )
            // The month line depends on local.today as well as on the page's day.
            BasicText(
                DayWords.monthLine(page.day, local.today), style = FridayType.bodySmall, maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = { palette.color(ColorRole.Muted) },
            )
        }
        // The face is shown only when the day has a page; a missed day shows it as missed.
        page.page?.let { DayFace(it.face, it.status == DayStatus.Missed, faces) }
        // The navigation arrows for the day.
        DayArrows(page.day, local.today, actions)
    }
}

/**
 * Lays out the notebook page: the shown lines, the heading, and either the
 * editable writer or the read-only text.
 */
@Composable
private fun PageBody(
    page: PageUi,
    hasRows: Boolean,
    writing: Writing,
    actions: PageActions,
    onCall: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null page gives an empty list here instead of failing.
    val lines = HerLines.shown(page.page?.lines.orEmpty(), hasRows)

    // Her markings at the top; the page fills the screen beneath them.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // No band is drawn when no lines are shown.
        if (lines.isNotEmpty()) Band(lines)

        // Read once here, so the color lambda only looks up a role.
        val palette = FridayTheme.palette
        // Your writing.
        BasicText(
            text = stringResource(R.string.notebook_you),
            modifier = Modifier.padding(start = Side, top = 16.dp, end = Side, bottom = 4.dp)
                .semantics { heading() },
            style = FridayType.caption,
            color = { palette.color(ColorRole.Muted) },
        )
        CareAndError(page, onCall, Side, 16.dp)

        if (page.editing) {
            // Tap anywhere on the page below the text to write.
            val focus = remember { FocusRequester() }
            Writer(
                writing = writing,
                focus = focus,
                focusOnStart = actions.focus,
                type = PageStyle,
                bold = FontWeight.SemiBold,
                padding = PlainWriterPadding,
            )
            // The controller can be null, so tapToWrite receives it as it is.
            val keyboard = LocalSoftwareKeyboardController.current
            // weight(1f) gives this spacer all height left under the writer, so a tap anywhere
            // below the text lands here and moves focus into the writer through the shared
            // FocusRequester.
            Spacer(
                Modifier.weight(1f).fillMaxWidth().tapToWrite(focus, keyboard),
            )
        } else {
            // Reader takes the same weighted space, so switching modes keeps the page height; a
            // null page reads as empty text.
            Reader(
                text = page.page?.yourText.orEmpty(),
                onWrite = actions.onWrite,
                modifier = Modifier.weight(1f),
            )
        }
    }
}


/** The band behind a day's lines: a rounded tile fill, with the clip path stroked over the content. */
@Composable
private fun Band(lines: List<PageLine>) {
    val palette = FridayTheme.palette
    HerLinesBlock(
        lines = lines,
        paper = false,
        modifier =
            Modifier
                .padding(start = 16.dp, top = 20.dp, end = 16.dp)
                .fillMaxWidth()
                .drawBehind {
                    drawRoundRect(
                        color = palette.color(ColorRole.Tile),
                        cornerRadius = CornerRadius(BandRadius.toPx()),
                    )
                }
                .drawWithCache {
                    // Built inside drawWithCache so the path and stroke are rebuilt only when the
                    // size or read state changes, not on every frame.
                    val clip = clipPath()
                    val rim =
                        Stroke(
                            width = ClipStroke.toPx(),
                            cap = StrokeCap.Round,
                        )
                    onDrawWithContent {
                        drawContent()
                        // Stroked after drawContent so the clip outline sits on top of the lines
                        // rather than under them.
                        drawPath(clip, palette.color(ColorRole.Body), style = rim)
                    }
                }
                .padding(16.dp),
    )
}

/** Tapping anywhere requests focus for the field and shows the keyboard. */
fun Modifier.tapToWrite(
    focus: FocusRequester,
    keyboard: SoftwareKeyboardController?,
): Modifier =
    pointerInput(focus, keyboard) {
        detectTapGestures(
            onTap = {
                runCatching { focus.requestFocus() }
                keyboard?.show()
            },
        )
    }

/** The helpline card and care note when the page calls for care, then any write error. */
@Composable
fun CareAndError(
    page: PageUi,
    onCall: () -> Unit,
    textSide: Dp,
    cardSide: Dp,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (page.care) {
            HelplineCard(
                onCall = onCall,
                modifier = Modifier.padding(horizontal = cardSide, vertical = 8.dp),
            )
            Muted(
                text = stringResource(R.string.notebook_care),
                modifier = Modifier.padding(horizontal = textSide),
            )
        }
        page.error?.let { why ->
            Muted(
                text =
                    when (why) {
                        WriteError.Offline -> stringResource(R.string.notebook_offline)
                        else -> stringResource(R.string.notebook_failed)
                    },
                modifier = Modifier.padding(horizontal = textSide, vertical = 4.dp),
            )
        }
    }
}

/**
 * Outline is centred on y = 0 and inset by half the stroke on every side, so the stroked line
 * stays inside ClipWidth by ClipHeight. Radius is half the width, so both ends are semicircles.
 */
private fun Density.clipPath(): Path {
    val stroke = ClipStroke.toPx()
    val left = ClipInset.toPx() + stroke / 2
    val right = ClipInset.toPx() + ClipWidth.toPx() - stroke / 2
    val top = -ClipHeight.toPx() / 2 + stroke / 2
    val bottom = ClipHeight.toPx() / 2 - stroke / 2
    val radius = (right - left) / 2

    return Path().apply {
        // Path runs from 135° round the top to 45° on the bottom circle, leaving the bottom
        // quarter between those angles open.
        arcTo(Rect(left, bottom - radius * 2, right, bottom), startAngleDegrees = 135f, sweepAngleDegrees = 45f, forceMoveTo = true)
        lineTo(left, top + radius)
        arcTo(Rect(left, top, right, top + radius * 2), startAngleDegrees = 180f, sweepAngleDegrees = 180f, forceMoveTo = false)
        lineTo(right, bottom - radius)
        arcTo(Rect(left, bottom - radius * 2, right, bottom), startAngleDegrees = 0f, sweepAngleDegrees = 45f, forceMoveTo = false)
    }
}

@Composable
private fun Reader(
    text: String,
    onWrite: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val lineHeight = with(LocalDensity.current) { PageStyle.lineHeight.toPx() }

    val prompt = stringResource(R.string.notebook_write_hint)
    // Remembered on palette and lineHeight so drawBehind gets the same lambda until either
    // changes.
    val rules: DrawScope.() -> Unit = remember(palette, lineHeight) {
        {
            // Ruled lines, one per text line, starting 8.dp below the top and inset by Side.
            val rule = palette.color(ColorRole.Muted).copy(alpha = 0.18f)
            val phase = 8.dp.toPx()
            // First rule sits one lineHeight below the 8.dp top padding, under the first text
            // line. With phase 8px and lineHeight 24px, rules fall at 32, 56, 80 and so on.
            var y = phase + lineHeight
            while (y < size.height) {
                drawLine(rule, Offset(Side.toPx(), y), Offset(size.width - Side.toPx(), y), strokeWidth = 1.dp.toPx())
                y += lineHeight
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 240.dp)
            .clickable(onClickLabel = prompt, role = Role.Button, onClick = onWrite)
            .drawBehind(rules)
            .padding(start = Side, top = 8.dp, end = Side, bottom = 24.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Whitespace-only text counts as empty and shows the prompt.
        if (text.isBlank()) {
            val color = remember(palette) { ColorProducer { palette.color(ColorRole.Muted) } }
            BasicText(prompt, style = PageStyle, color = color)
        } else {
            val marked = PageMarks.reading(text)
            val ink = remember(palette) { ColorProducer { palette.color(ColorRole.Ink) } }
            BasicText(marked, style = PageStyle, color = ink)
        }
    }
}

// Reads the writer's cursor position from its state.
private fun cursorValue(cursor: State<Int>): Int = cursor.value

/**
 * Decoration around the writer's text field: shows the hint in the muted
 * colour while the text is empty, with the field itself drawn on top.
 */
@Composable
private fun writerBox(
    value: TextFieldValue,
    hint: String,
    style: TextStyle,
    muted: Color,
    inner: @Composable () -> Unit,
) {
    Box {
        // The hint is drawn first so the field lies on top of it, and it appears only while the
        // text is empty.
        if (value.text.isEmpty()) BasicText(hint, style = style.copy(color = muted))
        inner()
    }
}

/**
 * The formatting row that sits on the keyboard, with a Done action at its end.
 *
 * Its background is a plain square block in the ground or tile colour,
 * depending on whether the page is painted.
 */
@Composable
fun Toolbar(marks: MarkTools, onDone: () -> Unit, painted: Boolean, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val fill = if (painted) ColorRole.Ground else ColorRole.Tile

    // The insets padding comes before drawBehind, so the block fills only the row's own area above
    // the keyboard or navigation bar, not the inset space. The 12dp padding comes after, so it
    // sits inside the block. Because the keyboard padding is applied first, the navigation bar
    // padding adds only what the keyboard padding has not already covered.
    Row(
        modifier
            .fillMaxWidth()
            .imePadding()
            .windowInsetsPadding(WindowInsets.navigationBars)
            .drawBehind { drawRect(palette.color(fill)) }
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ToolButton("•", stringResource(R.string.notebook_bullet), marks.onBullet, marks.bulletOn)
        ToolButton("1.", stringResource(R.string.notebook_numbered), marks.onNumber, marks.numberOn)
        ToolButton("B", stringResource(R.string.notebook_bold), marks.onBold, marks.boldOn)
        // Only this button overrides the style, so its label shows in italic.
        ToolButton(
            "I",
            stringResource(R.string.notebook_italic),
            marks.onItalic,
            marks.italicOn,
            style = FridayType.titleSmall.copy(fontStyle = FontStyle.Italic),
        )
        // Takes all leftover width, keeping Done at the row's end.
        Spacer(Modifier.weight(1f))
        TextAction(stringResource(R.string.notebook_done), onDone)
    }
}

/**
 * A 48dp switch-role button showing [glyph]; while [on], a faint ink plate is drawn behind it.
 */
@Composable
private fun ToolButton(
    glyph: String,
    description: String,
    onClick: () -> Unit,
    on: Boolean = false,
    style: TextStyle = FridayType.titleSmall,
) {
    val palette = FridayTheme.palette
    // toggleable drops the new value and just calls onClick, so the caller must flip on itself or
    // the switch never changes state.
    Box(
        modifier = Modifier
            .size(48.dp)
            .drawBehind {
                if (on) {
                    // The plate is inset 4dp at the sides and 6dp top and bottom, so on the 48dp
                    // box it measures 40 by 36dp; an 18dp radius is half that height, giving fully
                    // round ends.
                    drawRoundRect(
                        color = palette.color(ColorRole.Ink, 0.14f),
                        topLeft = Offset(4.dp.toPx(), 6.dp.toPx()),
                        size = Size(size.width - 8.dp.toPx(), size.height - 12.dp.toPx()),
                        cornerRadius = CornerRadius(18.dp.toPx()),
                    )
                }
            }
            .toggleable(value = on, role = Role.Switch, onValueChange = { onClick() })
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        BasicText(glyph, style = style, color = ColorProducer { palette.color(ColorRole.Ink) })
    }
}


@Composable
fun DeleteSheet(open: Boolean, actions: PageActions, painted: Boolean) {
    // Dismissing the sheet calls onKeep, like the cancel button, so closing it never deletes the
    // page.
    SheetFrame(sheet = if (open) Unit else null, onDismiss = actions.onKeep, painted = painted) { _ ->
        SheetGrab()
        SheetHead(title = stringResource(R.string.notebook_delete_title))
        SheetHelp(text = stringResource(R.string.notebook_delete_body), top = 0.dp)

        // Both buttons take weight 1f, so they split the footer row evenly.
        SheetFoot {
            SecondaryButton(
                text = stringResource(R.string.notebook_cancel),
                onClick = actions.onKeep,
                modifier = Modifier.weight(1f),
            )

            val palette = FridayTheme.palette
            SecondaryButton(
                text = stringResource(R.string.notebook_delete_page),
                onClick = actions.onDelete,
                outlined = true,
                // Rounded outline in the "late" colour, drawn over the button content.
                modifier = Modifier.weight(1f).drawWithContent {
                    drawContent()
                    val w = 1.5.dp.toPx()
                    // A stroke is centred on its path, so insetting by half the width keeps the
                    // whole line inside the button. A radius of half the inset height gives fully
                    // round ends: with height 48px and w 3px, the rect is 45px tall, starts at
                    // 1.5px and has radius 22.5px.
                    drawRoundRect(
                        color = palette.color(ColorRole.Late),
                        topLeft = Offset(w / 2f, w / 2f),
                        size = Size(size.width - w, size.height - w),
                        cornerRadius = CornerRadius((size.height - w) / 2f),
                        style = Stroke(width = w),
                    )
                },
            )
        }
    }
}
