/*
 * Renders one notebook day as a sheet of paper. PaperDayPage recolours the sheet palette with the
 * paper's ink, muted and late colours. Inside a vertical scroll it stacks the date row, numbers,
 * to-dos and either the body or a load state on the drawn paper image. FillLastColumn stretches
 * the last of those children so the sheet reaches at least the visible height below its top gap.
 * The body splits at a dashed tear into her lines above and the user's text below, shown either as
 * the Writer while editing or as ruled hand-lettered text that starts writing on tap.
 */
package app.friday.feature.notebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.friday.core.config.ColorRole
import app.friday.core.config.FridayColor
import app.friday.core.config.ResolvedPalette
import app.friday.core.data.notebook.DayStatus
import app.friday.core.designsystem.FridayFonts
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.ScenePalette

import java.time.LocalDate

/**
 * Default gap above the sheet; a pane's top replaces it, and the face is placed FaceAbove higher
 * than it, so the face sits 22 dp from the top.
 */
private val PaperTop = 54.dp
private val PaperSide = 12.dp
private val InsetSide = 28.dp
private val InsetTop = 40.dp

/**
 * The face is laid out in a 56 by 70 dp box but drawn FACE_SCALE times larger, so it overhangs its
 * box to the right and downward.
 */
private val FaceWidth = 56.dp
private val FaceBox = 70.dp
private val FaceEnd = 38.dp
private val FaceAbove = 32.dp

private val DateStyle = FridayType.display.copy(fontSize = 40.sp, lineHeight = 44.sp)
private val ArrowReach = 12.dp

/**
 * The tear row is TearAbove + 1 dp + TearBelow = 29 dp tall, with its dashes centred 18.5 dp down.
 */
private val TearAbove = 18.dp
private val TearBelow = 10.dp
private val TearDash = 6.dp
private val TearGap = 5.dp
private const val TEAR_ALPHA = 0.35f

/**
 * Ruled lines start this far below the first baseline of the reading text.
 */
private val RuleDrop = 3.dp
private val WordsBottom = 24.dp

/**
 * Matched one character at a time in handWords.
 */
private const val BULLET = '•'
private const val FACE_SCALE = 1.75f

/**
 * The reader spaces its ruled lines by this lineHeight, so the ruling matches the text only while
 * every line keeps 30 sp; centring without trimming keeps the glyphs in the middle of each 30 sp
 * band.
 */
val HandStyle = FridayType.body.copy(
	fontSize = 17.5.sp,
	fontWeight = FontWeight.Normal,
	fontFamily = FridayFonts.kalam,
	letterSpacing = 0.sp,
	lineHeight = 30.sp,
	lineHeightStyle = LineHeightStyle(
		alignment = LineHeightStyle.Alignment.Center,
		trim = LineHeightStyle.Trim.None,
	),
)

private val BulletStyle = SpanStyle(
	fontWeight = FontWeight.Bold,
	fontFamily = FridayFonts.figtree,
)

/**
 * Tag on the sheet column, placed before the paper drawing and inner padding, so it covers the
 * whole sheet.
 */
const val PAPER_TAG = "notebook-paper"

// The day shown on a sheet of paper, recoloured for the paper; without a pane
// the page draws its own ground, insets and top bar.
@Composable
fun PaperDayPage(
	page: PageUi,
	paper: DayPaper,
	sheet: ResolvedPalette,
	faces: FaceSource,
	writing: Writing,
	actions: PageActions,
	onCall: () -> Unit,
	onRetry: () -> Unit,
	pane: DayPane? = null,
	local: DayLocal = DayLocal(),
) {
	val palette = FridayTheme.palette
	val colors = paper.colors
	// Remembered per sheet and colours so the overridden palette is not rebuilt on every
	// recomposition.
	val onPaper = remember(sheet, colors) {
		sheet.with(mapOf(
			ColorRole.Ink to FridayColor(colors.ink.toArgb()),
			ColorRole.Muted to FridayColor(colors.muted.toArgb()),
			ColorRole.Late to FridayColor(colors.late.toArgb()),
		))
	}
	if (pane == null) {
		SceneBarIcons(false)
	}
	val notebookLayout = pane == null

	val frame = if (notebookLayout) {
		Modifier
			.fillMaxSize()
			.drawBehind { drawRect(color = palette.color(ColorRole.Ground)) }
	} else {
		Modifier.fillMaxSize()
	}
	// Only the face uses the fixed PaperTop; the sheet itself uses this value.
	val paperTop = pane?.top ?: PaperTop
	Box(frame) {
		Column(
			Modifier
				.fillMaxSize()
				.then(
					if (notebookLayout) {
						// The bottom inset is not padded here; the reader adds the navigation bar
						// height to its own bottom padding instead, so text can scroll clear of
						// it.
						Modifier.windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal))
					} else {
						Modifier
					}
				),
		) {
			if (notebookLayout) TopBar(page, actions, true)
			val image = paper.image
			// Takes the height left after the top bar and toolbar; for example 600 dp available
			// with a 54 dp gap gives a sheet at least 546 dp tall.
			BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
				val tall = maxHeight - paperTop
				// Without a paper image nothing is placed in this area.
				if (image != null) {
				Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
					if (notebookLayout) {
						// Composed before the sheet, so the sheet draws over whatever part of the
						// scaled face overlaps it; it sits inside the scroll and moves with the
						// sheet.
						PaperFace(page, faces, Modifier.align(Alignment.TopEnd))
					}
					ScenePalette(onPaper) {
						// The outer padding places the sheet, the paper is painted over the area
						// between the two paddings, and the inner padding insets the writing from
						// the paper's edge.
						FillLastColumn(
							Modifier
								.padding(start = PaperSide, top = paperTop, end = PaperSide)
								.testTag(PAPER_TAG)
								.fillMaxWidth()
								.heightIn(min = tall)
								.drawBehind { drawPaper(image, colors.lit) }
								.padding(start = InsetSide, top = InsetTop, end = InsetSide),
						) {
							PaperDate(page.day, local, actions)
							NumbersRow(local.numbers, colors.surface, true, Modifier.padding(top = 10.dp))
							val rows = local.rows.orEmpty()
							if (rows.isNotEmpty()) {
								DayToDos(rows, colors.surface)
							}
							when {
								// The when branch is the column's last child. PaperBody's
								// composables are emitted directly into the column, so its writer
								// or reader ends up last and is stretched to the bottom; a Loaded
								// page whose body is hidden gets an empty Spacer instead.
								page.load == Load.Loaded && !local.bodyShows(page) -> Spacer(Modifier)
								page.load == Load.Loaded -> PaperBody(
									page, rows.isNotEmpty(), colors, writing, actions, onCall,
								)
								else -> LoadState(page.load, onRetry, Modifier.padding(vertical = 16.dp))
							}
						}
					}
				}
				}
			}
			// Sits below the weighted area, so it shows under the sheet rather than scrolling with
			// it.
			writing.tools?.let { Toolbar(it, actions.onDone, true, if (pane != null) Modifier.padding(horizontal = PaperSide) else Modifier) }
		}
	}
}

@Composable
private fun PaperFace(page: PageUi, faces: FaceSource, modifier: Modifier = Modifier) {
	// Nothing is drawn when there is no day, no face, or the day was missed, so DayFace below is
	// always given missed = false.
	val day = page.page ?: return
	val face = day.face ?: return
	if (day.status == DayStatus.Missed) return
	Box(
		modifier
			.padding(top = PaperTop - FaceAbove, end = FaceEnd)
			.size(width = FaceWidth, height = FaceBox),
	) {
		DayFace(
			face = face,
			missed = false,
			faces = faces,
			modifier = Modifier.graphicsLayer {
				scaleX = FACE_SCALE
				scaleY = FACE_SCALE
				// Scaling from the top-left corner makes the 56 by 70 dp box draw as 98 by 122.5
				// dp, growing right and down without changing layout.
				transformOrigin = TransformOrigin(0f, 0f)
			},
		)
	}
}

@Composable
private fun PaperDate(day: LocalDate, local: DayLocal, actions: PageActions) {
	val palette = FridayTheme.palette
	Row(Modifier.fillMaxWidth()) {
		Row(Modifier.weight(1f).semantics(mergeDescendants = true) { heading() }) {
			// The producer reads the palette at draw time and is remembered per palette.
			val number = remember(palette) { ColorProducer { palette.color(ColorRole.Ink) } }
			BasicText(
				text = day.dayOfMonth.toString(),
				modifier = Modifier.alignByBaseline(),
				style = DateStyle,
				color = number,
			)
			Spacer(Modifier.width(10.dp))
			val measurer = rememberTextMeasurer()
			BoxWithConstraints(Modifier.weight(1f).alignByBaseline()) {
				val whole = DayWords.dateLine(day, local.today, compact = false)
				// Measures the full date line on one line in the label style against the available
				// pixel width. Only if it is wider is the compact line used, and that line can
				// still be cut with an ellipsis.
				val fits = remember(whole, constraints.maxWidth) {
					measurer.measure(
						text = whole,
						style = FridayType.label,
						softWrap = false,
						maxLines = 1,
					).size.width <= constraints.maxWidth
				}
				val words = if (fits) whole else DayWords.dateLine(day, local.today, compact = true)
				val mutedColor = remember(palette) {
					ColorProducer { palette.color(ColorRole.Muted) }
				}
				BasicText(
					text = words,
					style = FridayType.label,
					overflow = TextOverflow.Ellipsis,
					maxLines = 1,
					color = mutedColor,
				)
			}
		}
		// The offset moves the arrows 12 dp past the column's end edge without changing the row's
		// layout.
		DayArrows(day, local.today, actions, Modifier.align(Alignment.CenterVertically).offset(x = ArrowReach))
	}
}

@Composable
private fun PaperBody(
	page: PageUi,
	hasRows: Boolean,
	colors: PaperColors,
	writing: Writing,
	actions: PageActions,
	onCall: () -> Unit,
) {
	val day = page.page
	val given = HerLines.shown(day?.lines.orEmpty(), hasRows)
	if (given.isNotEmpty()) {
		HerLinesBlock(given, paper = true, modifier = Modifier.padding(top = 14.dp))
	}

	Tear(colors)
	CareAndError(page, onCall, 0.dp, 0.dp)

	// Navigation bar height plus 24 dp, given only to the reader; the writer pads by WordsBottom
	// alone.
	val bottom = WordsBottom + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
	if (page.editing) {
		// Remembered so the same requester survives recomposition while editing.
		val focus = remember { FocusRequester() }
		val keyboard = LocalSoftwareKeyboardController.current
		Box(Modifier.fillMaxWidth().tapToWrite(focus, keyboard)) {
			Writer(
				writing = writing,
				focus = focus,
				focusOnStart = actions.focus,
				type = HandStyle,
				bold = FontWeight.Bold,
				padding = PaddingValues(bottom = WordsBottom),
			)
		}
	} else {
		PaperReader(day?.yourText.orEmpty(), actions.onWrite, colors, bottom)
	}
}

@Composable
private fun Tear(colors: PaperColors) {
	val line = colors.ink.copy(alpha = TEAR_ALPHA)
	// Marked as a heading with this description, so the divider is announced as the start of the
	// user's section.
	val hint = stringResource(R.string.notebook_you)
	Box(
		Modifier
			.fillMaxWidth()
			.height(TearAbove + 1.dp + TearBelow)
			.semantics { heading(); contentDescription = hint }
			.drawBehind {
				// Dashes 6 dp on and 5 dp off, centred in the 1 dp stroke at 18.5 dp.
				val y = TearAbove.toPx() + 0.5.dp.toPx()
				drawLine(
					color = line,
					start = Offset(0f, y),
					end = Offset(size.width, y),
					strokeWidth = 1.dp.toPx(),
					pathEffect = PathEffect.dashPathEffect(
						intervals = floatArrayOf(TearDash.toPx(), TearGap.toPx()),
					),
				)
			},
	)
}

@Composable
private fun PaperReader(text: String, onWrite: () -> Unit, colors: PaperColors, bottom: Dp) {
	val palette = FridayTheme.palette
	val leading = LocalDensity.current.run { HandStyle.lineHeight.toPx() }
	val placeholder = stringResource(R.string.notebook_write_hint)
	// NaN until the text has been laid out; setting it from onTextLayout invalidates the drawing
	// so the rules appear once the baseline is known.
	var start by remember { mutableFloatStateOf(Float.NaN) }
	Box(
		Modifier
			.fillMaxWidth()
			.clickable(
				onClickLabel = placeholder,
				role = Role.Button,
				onClick = onWrite,
			)
			.drawBehind {
				if (start.isNaN()) return@drawBehind
				// At density 2 with a font scale of 1, a 22 px baseline puts the first rule at 28
				// px, then every 60 px (30 sp), down to the stretched box's height including its
				// bottom padding.
				var y = start + RuleDrop.toPx()
				while (y < size.height) {
					drawLine(
						color = colors.rule,
						start = Offset(0f, y),
						end = Offset(size.width, y),
						strokeWidth = 1.dp.toPx(),
					)
					y += leading
				}
			}
			.padding(bottom = bottom),
	) {
		// Blank text falls back to the muted placeholder, which is ruled the same way and also
		// opens writing on tap.
		val words = remember(text) { if (text.isBlank()) null else handWords(text) }
		if (words == null) {
			val hintColor = remember(palette) { ColorProducer { palette.color(ColorRole.Muted) } }
			BasicText(
				text = placeholder,
				style = HandStyle,
				onTextLayout = { start = it.firstBaseline },
				color = hintColor,
			)
		} else {
			val inkColor = remember(palette) { ColorProducer { palette.color(ColorRole.Ink) } }
			BasicText(
				text = words,
				style = HandStyle,
				onTextLayout = { start = it.firstBaseline },
				color = inkColor,
			)
		}
	}
}

// Bullets in the reading text are set in bold Figtree instead of the hand face.
private fun handWords(text: String): AnnotatedString {
	val words = PageMarks.reading(text, FontWeight.Bold)
	return buildAnnotatedString {
		append(words)
		words.text.forEachIndexed { index, char ->
			if (char == BULLET) {
				// Indices are taken from the appended text itself, so each style lands exactly on
				// a bullet.
				addStyle(BulletStyle, index, index + 1)
			}
		}
	}
}

// A column whose last child is stretched over whatever is left of the
// column's minimum height.
@Composable
fun FillLastColumn(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
	Layout(content, modifier) { measurables, constraints ->
		val loose = constraints.copy(minWidth = 0, minHeight = 0)
		val above = measurables.dropLast(1).map { it.measure(loose) }
		val aboveHeight = above.sumOf { it.height }
		// For example, a 546 px minimum with 300 px above gives the last child at least 246 px;
		// with 600 px above it gets 0.
		val last = measurables.lastOrNull()?.measure(
			loose.copy(minHeight = (constraints.minHeight - aboveHeight).coerceAtLeast(0)),
		)
		val placeables = if (last == null) above else above + last
		// With no children the column takes the minimum width and height.
		val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
		val height = placeables.sumOf { it.height }.coerceIn(constraints.minHeight, constraints.maxHeight)
		layout(width, height) {
			var y = 0
			placeables.forEach {
				// Children are stacked top-down at the start edge; placeRelative mirrors them in
				// right-to-left layouts.
				it.placeRelative(0, y)
				y += it.height
			}
		}
	}
}
