package app.friday.feature.focus.page

import androidx.compose.foundation.ExperimentalFoundationApi
import app.friday.feature.focus.screen.FocusClock
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayFocusRing
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.fridayBody
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import app.friday.core.designsystem.FridayWide
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.friday.core.designsystem.letterboxAbove
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.BackButton
import app.friday.feature.focus.R
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import kotlin.comparisons.maxOf
import androidx.compose.ui.res.pluralStringResource
import app.friday.core.focus.FocusWeek
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.semantics.Role
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.pressIndication
import androidx.compose.ui.text.style.TextOverflow

// The top-level focus screen composable, which measures the window insets and lays out
// the page for each window kind.
@Composable
fun FocusPageScreen(
    ui: FocusPageUi,
    view: FocusView,
    colors: FocusPageColors,
    art: FocusBandArt?,
    actions: FocusPageActions,
    modifier: Modifier = Modifier,
) {
    SceneBarIcons(false)
    val density = LocalDensity.current
    val statusTop = with(density) { WindowInsets.statusBars.getTop(this).toDp() }
    val navBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    val kind = currentWindow.kind
    FridayFocusRing(colors.ink) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(colors.ground)
                .testTag("focusPage"),
            contentAlignment = Alignment.TopStart,
        ) {
            // How far the status bar reaches past the room reserved for it; the band and
            // the sheet move down by this much.
            val shift = (statusTop - statusRoom).coerceAtLeast(0.dp)
            // Box children draw in order, so the band lies under the sheet and the StartFocus
            // button over both.
            when (kind) {
                WindowKind.Phone -> {
                    Band(art, night = ui.night, shift = shift)
                    BandWords(ui, colors, shift, onBack = actions.onBack)
                    // clearBottom matches the button's height plus its bottom offset, so the
                    // sheet's last content can sit clear of the StartFocus button drawn over it.
                    Sheet(
                        ui,
                        view,
                        colors,
                        actions,
                        Modifier.padding(top = sheetTop + shift),
                        clearBottom = pillHeight + maxOf(navBottom, pillBottom),
                    )
                    // The button sits pillBottom above the edge, or on top of the navigation bar
                    // when that bar is taller.
                    StartFocus(colors, bottom = maxOf(navBottom, pillBottom), onClick = actions.onStartFocus)
                }
                WindowKind.PortraitWide -> {
                    Band(art, ui.night, shift + FocusWide.drop, fit = BandFit.Across)
                    Box(Modifier.fridayBody()) {
                        BandWords(ui, colors, shift, onBack = actions.onBack)
                    }
                    // The sheet gets the same FocusWide.drop as the band, keeping its place
                    // relative to the art. BandWords takes only the shift.
                    Sheet(
                        ui,
                        view,
                        colors,
                        actions,
                        Modifier.padding(top = sheetTop + shift + FocusWide.drop),
                        body = true,
                        clearBottom = pillHeight + maxOf(navBottom, pillBottom),
                    )
                    StartFocus(colors, bottom = maxOf(navBottom, pillBottom), onClick = actions.onStartFocus, capped = true)
                }
                // Landscape gets the raw insets and does its own layout, so the shift is not
                // applied here.
                WindowKind.LandscapeWide -> LandscapePage(ui, view, colors, art, actions, statusTop, navBottom)
            }
        }
    }
}

// Landscape layout of the focus page: the band panel beside the sheet with its start control.
@Composable
private fun LandscapePage(
    ui: FocusPageUi,
    view: FocusView,
    colors: FocusPageColors,
    art: FocusBandArt?,
    actions: FocusPageActions,
    statusTop: Dp,
    navBottom: Dp,
) {
    // This margin is added on all four sides, on top of statusTop and navBottom at top and bottom.
    val margin = FocusWide.margin
    // The panel width is recomputed from the current window width, so it follows window resizes.
    val panel = FocusWide.panel(currentWindow.width)

    // Both panes keep clear of the display cutout on either horizontal side
    // and of the system bars at top and bottom.
    val paneEdges = Modifier
        .fillMaxSize()
        .windowInsetsPadding(WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal))
        .padding(start = margin, top = statusTop + margin, end = margin, bottom = navBottom + margin)

    // The panel has a fixed width. The weighted list pane gets whatever is left after the panel
    // and the paneGap.
    Row(
        modifier = paneEdges,
        horizontalArrangement = Arrangement.spacedBy(FridayWide.paneGap),
        verticalAlignment = Alignment.Top,
    ) {
        // Side panel: the band art with its words and back action.
        Box(
            modifier = Modifier.width(panel).fillMaxHeight().clip(RoundedCornerShape(SheetCorner)).background(colors.ground),
            contentAlignment = Alignment.TopStart,
        ) {
            // Band is drawn first so BandWords sits on top of it in the panel Box.
            Band(art, ui.night, 0.dp, BandFit.Panel)
            BandWords(ui, colors, 0.dp, actions.onBack)
        }

        // The list pane takes the remaining width and has no background of its own.
        Box(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The list is capped at FocusWide.list and centred in its pane.
            Box(
                modifier = Modifier.align(Alignment.TopCenter).widthIn(max = FocusWide.list).fillMaxHeight(),
                contentAlignment = Alignment.TopStart,
            ) {
                // The sheet leaves room at its bottom for the start control.
                Sheet(
                    ui = ui, view = view, colors = colors, actions = actions,
                    clearBottom = pillHeight,
                )
                // StartFocus comes after Sheet in the same Box, so it draws above the sheet. The
                // sheet's clearBottom of pillHeight keeps its content out from under the control.
                StartFocus(colors, 0.dp, actions.onStartFocus, true)
            }
        }
    }
}

// The seat point on the plate, as fractions of the plate's drawn width and height.
// Her body is drawn with its lower middle at this point.
private const val seatCx = 0.52125f
private const val seatCy = 0.7175f

// Her drawn width as a share of the plate's drawn width (on a phone, of the screen
// width or of the design width).
private const val herVisualScale = 0.27037036f

@Composable
private fun Band(art: FocusBandArt?, night: Boolean, shift: Dp, fit: BandFit = BandFit.Phone) {
    // With no art or no plate the band draws nothing, not even its empty box.
    val plate = art?.plate ?: return
    val gains = if (night) nightLight else dayLight
    // The same per-channel gain both her shapes take, tuning her colour into the plate's light.
    val herFilter = remember(gains) {
        val matrix = ColorMatrix()
        // Alpha gain stays 1, so her transparent edges are kept.
        matrix.setToScale(gains[0], gains[1], gains[2], 1f)
        ColorFilter.colorMatrix(matrix)
    }
    // The panel fills its box; the phone band is as tall as the band plus its shift.
    val modifier = if (fit == BandFit.Panel) {
        Modifier.fillMaxSize()
    } else {
        Modifier.fillMaxWidth().height(bandHeight + shift)
    }
    Canvas(modifier = modifier.clipToBounds()) {
        val designLeft = letterboxAbove.toPx()

        val place = if (fit == BandFit.Panel) {
            // Fit the plate into the panel, clear beneath the words.
            val bodyRatio = art.body?.let { it.height.toFloat() / it.width } ?: 0f
            BandPlace.panel(
                size.width,
                size.height,
                plate.width.toFloat(),
                plate.height.toFloat(),
                wordsBottom.toPx(),
                bodyRatio,
            )
        } else {
            // The plate is scaled to the full width and moved down by the shift.
            val scale = size.width / plate.width
            // designLeft is passed as the phone width, the same threshold the phone case of
            // herWidth compares against.
            val top = shift.toPx() + plateTop(size.width, designWidth.toPx(), designLeft, plate.height.toFloat() / plate.width)
            BandPlace(0f, top, plate.width * scale, plate.height * scale)
        }

        drawImage(
            image = plate,
            srcOffset = IntOffset.Zero,
            srcSize = IntSize(plate.width, plate.height),
            dstOffset = IntOffset(place.left.roundToInt(), place.top.roundToInt()),
            dstSize = IntSize(place.width.roundToInt(), place.height.roundToInt()),
            filterQuality = FilterQuality.High,
        )

        // Off the phone her width follows the plate's drawn width; on the phone it follows
        // the screen width up to the phone width and the design width beyond it.
        val herWidth = when {
            fit != BandFit.Phone -> place.width * herVisualScale
            // Uses the same threshold as plateTop, so her size and the plate's placement switch
            // cases at the same width.
            size.width <= designLeft -> size.width * herVisualScale
            else -> designWidth.toPx() * herVisualScale
        }

        // Her seat lands at the seat fraction of the plate's drawn size; the shadow is
        // drawn beneath it before her.
        val seatX = place.left + place.width * seatCx
        val seatY = place.top + place.height * seatCy
        // Drawn before her body and tail so they cover it.
        drawShadow(seatX, seatY, herWidth)
        val body = art.body
        val tail = art.tail
        if (body != null) {
            // Her height keeps the body art's proportion.
            val herHeight = body.height * herWidth / body.width
            val left = (seatX - herWidth / 2f).roundToInt()
            // Subtracting her full height puts her lower edge on the seat.
            val top = (seatY - herHeight).roundToInt()
            val dst = IntOffset(left, top)
            val dstSize = IntSize(herWidth.roundToInt(), herHeight.roundToInt())
            // Tail and body share one rect, so the body drawn after it lines up over it.
            if (tail != null) {
                drawImage(
                    image = tail,
                    dstOffset = dst,
                    dstSize = dstSize,
                    colorFilter = herFilter,
                    filterQuality = FilterQuality.High,
                )
            }
            // Her body over her tail.
            drawImage(
                image = body,
                dstOffset = dst,
                dstSize = dstSize,
                colorFilter = herFilter,
                filterQuality = FilterQuality.High,
            )
        }
    }
}

/**
 * Where the plate's top edge sits for a drawn width. Up to the phone width it lies a
 * fixed share of the plate's height above the top; wider, the plate is placed so its
 * seat stays at the height it has at the design width.
 */
fun plateTop(width: Float, design: Float, phone: Float, aspect: Float): Float {
    val plateHeight = width * aspect
    if (width <= phone) {
        // Example: width 1000 and aspect 0.5 give plateHeight 500, so the top is about −120, above
        // the band's edge.
        return -0.24012345f * plateHeight
    }
    // Past the phone width the seat's y stays fixed at this value while the plate grows around it.
    // At width = design the top is (0.47737652 − 0.7175) × design × aspect, so the seat lands at
    // top + seatCy × plateHeight = seatAtDesign.
    val seatAtDesign = 0.47737652f * design * aspect
    return seatAtDesign - seatCy * plateHeight
}

/** The blurred oval shadow under her seat, reaching further to her left than to her right. */
private fun DrawScope.drawShadow(seatX: Float, seatY: Float, herWidth: Float) {
    drawIntoCanvas { canvas ->
        val nativePaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
        nativePaint.color = shadowColor.toArgb()
        nativePaint.maskFilter = android.graphics.BlurMaskFilter(
            shadowBlur.toPx(), android.graphics.BlurMaskFilter.Blur.NORMAL,
        )
        val canvas2d = canvas.nativeCanvas
        // The oval spans 0.8 of her width. For herWidth 100 it runs from seatX − 50 to seatX + 30.
        val x0 = seatX - 0.50f * herWidth
        val x1 = seatX + 0.30f * herWidth
        canvas2d.drawOval(x0, seatY - shadowAbove.toPx(), x1, seatY + shadowBelow.toPx(), nativePaint)
    }
}

@Composable
private fun BandWords(ui: FocusPageUi, colors: FocusPageColors, shift: Dp, onBack: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        BandWordsContent(ui, colors, shift, onBack)
    }
}

/**
 * Draws the back button and the band words; the shift moves both down by the same amount so they
 * stay lined up.
 */
@Composable
private fun BoxScope.BandWordsContent(
    ui: FocusPageUi,
    colors: FocusPageColors,
    shift: Dp,
    onBack: () -> Unit,
) {
    val back = stringResource(R.string.focus_page_back)
    BackButton(
        onClick = onBack,
        modifier =
            Modifier
                .padding(start = backLeft, top = backTop + shift)
                .testTag("focusPageBack"),
        contentDescription = back,
        color = colors.ink,
    )
    val total = spanText(ui.todayMinutes)
    val focused = stringResource(R.string.focus_page_focused_today)
    Layout(
        content = {
            BasicText(
                text = stringResource(R.string.focus_page_title),
                modifier = Modifier.semantics { heading() },
                style = FridayType.title.copy(color = colors.ink),
            )
            BasicText(
                text = total,
                style = hero.copy(color = colors.ink),
            )
            BasicText(
                text = focused,
                style = heroSub.copy(color = colors.ink),
            )
        },
        modifier =
            Modifier
                .fillMaxWidth()
                // Read the band as one statement.
                .semantics(mergeDescendants = true) { },
    ) { measurables, constraints ->
        // Children are the title, the hero span and the subtitle, in that order.
        // The title and subtitle are centred on fixed lines, the hero is pinned
        // by its first baseline; all of them move down by the shift.
        val loose = Constraints(maxWidth = constraints.maxWidth)
        // Loose constraints drop the minimum width and any height bound, so each text takes its
        // natural size and only the fixed lines decide where it sits.
        val placeables = measurables.map { it.measure(loose) }
        val title = placeables[0]
        val hero = placeables[1]
        val sub = placeables[2]
        // Rounded once so all three children move by the same whole pixel count.
        val dy = shift.roundToPx()
        layout(constraints.maxWidth, sub.height + (heroSubCentre + shift).roundToPx()) {
            // Half the height is subtracted to centre the title on titleCentre: a 24 px title on a
            // 40 px line gets its top at 28 px before the shift.
            title.place(titleLeft.roundToPx(), titleCentre.roundToPx() + dy - title.height / 2)
            // The first baseline, not the top, lands on heroBaseline, so a taller or shorter hero
            // font keeps its digits on the same line.
            hero.place(pageSide.roundToPx(), heroBaseline.roundToPx() + dy - hero[FirstBaseline])
            sub.place(pageSide.roundToPx(), heroSubCentre.roundToPx() + dy - sub.height / 2)
        }
    }
}

// The Sheet composable lays out the focus sheet with its scrolling, top fade and bottom clearance
// around the sheet body.
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun Sheet(
    ui: FocusPageUi,
    view: FocusView,
    colors: FocusPageColors,
    actions: FocusPageActions,
    modifier: Modifier = Modifier,
    body: Boolean = false,
    clearBottom: Dp = 0.dp,
) {
    val week = ui.week
    val scroll = rememberScrollState()
    // The gap is converted once per density so the spec works in pixels.
    val clearPx = with(LocalDensity.current) { (clearBottom + ClearGap).toPx() }
    // Brings focused content into view above the bottom clearance instead of behind it.
    val spec = remember(clearPx) { ClearOfButton(clearPx) }
    // Provided around the scroll container so bring-into-view requests from focused children use
    // the spec.
    CompositionLocalProvider(LocalBringIntoViewSpec provides spec) {
        // The clip sits before verticalScroll, so scrolled content and the fade are also cut to
        // the rounded top corners.
        Box(
            modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(topStart = SheetCorner, topEnd = SheetCorner))
                .background(colors.ground)
                .drawWithContent {
                    // Content is drawn first so the fade paints over it; drawing it afterwards
                    // would cover the fade.
                    drawContent()
                    // Fade the content into the sheet ground once it has scrolled.
                    if (scroll.value > 0) {
                        // Reading scroll.value inside the draw lambda only redraws on scroll and
                        // does not recompose. The band runs from opaque ground at the top to
                        // transparent at TopFade.
                        drawRect(
                            brush = Brush.verticalGradient(
                                listOf(colors.ground, colors.ground.copy(alpha = 0f)),
                                startY = 0f,
                                endY = TopFade.toPx(),
                            ),
                            size = Size(size.width, TopFade.toPx()),
                        )
                    }
                }
                .verticalScroll(scroll)
                .padding(bottom = maxOf(SheetEndRoom, clearBottom + ClearGap)),
        ) {
            if (body) {
                Box(Modifier.fridayBody()) {
                    SheetBody(ui, view, week, colors, actions)
                }
            } else {
                SheetBody(ui, view, week, colors, actions)
            }
        }
    }
}

@Composable
private fun SheetBody(
    ui: FocusPageUi,
    view: FocusView,
    week: FocusWeek?,
    colors: FocusPageColors,
    actions: FocusPageActions,
) {
    // A missing week falls back to the day layout even when the week view is selected.
    val weekShown = view == FocusView.Week && week != null
    val sessionsLine =
        week?.let { pluralStringResource(R.plurals.focus_page_sessions, it.sessions, it.sessions) }
    val weekTotal =
        week?.let { stringResource(R.string.focus_page_this_week, spanText(it.minutes)) }
    val heading = dayHeading(ui.selected, ui.today)
    val range = if (weekShown) weekRange(week) else dayLabel(ui.today)
    val rows = ui.rows

    // Every slot always emits exactly one child (an empty Box when it has nothing to
    // show), so the measure block can address the children by position.
    Layout(
        modifier = Modifier.fillMaxWidth(),
        content = {
            Segmented(
                listOf(stringResource(R.string.focus_page_day), stringResource(R.string.focus_page_week)),
                view.ordinal,
                colors,
                listOf(segDayWidth, segWeekWidth),
                { actions.onView(FocusView.entries[it]) },
            )
            BasicText(range, style = Range.copy(color = colors.muted))
            if (weekShown) {
                Bars(week, ui, colors, actions.onSelect)
            } else {
                Box(Modifier)
            }
            if (weekShown && weekTotal != null && sessionsLine != null) {
                Row {
                    BasicText(weekTotal, style = WeekTotal.copy(color = colors.ink))
                    BasicText(
                        sessionsLine,
                        Modifier.padding(start = sessionsGap),
                        style = Body15.copy(color = colors.muted),
                    )
                }
            } else {
                Box(Modifier)
            }
            BasicText(
                heading.uppercase(pageLocale()),
                Modifier.semantics { heading() },
                style = Heading.copy(color = colors.muted),
            )
            if (rows.isEmpty()) {
                BasicText(
                    stringResource(
                        if (ui.selected == ui.today) R.string.focus_page_none_today else R.string.focus_page_none_day,
                    ),
                    style = Body15.copy(color = colors.muted),
                )
            } else {
                Box(Modifier)
            }
            rows.forEach { row -> SessionRow(row, ui, colors) }
            LevelBlock(ui, colors, actions.onLevel)
        },
    ) { measurables, constraints ->
        val w = constraints.maxWidth
        val side = pageSide.roundToPx()
        // Everything but the bars is inset by the page's side padding; the bars span the full width.
        val inner = Constraints(maxWidth = (w - side * 2).coerceAtLeast(0))
        val seg = measurables[0].measure(inner)
        val rangeText = measurables[1].measure(inner)
        val bars = measurables[2].measure(Constraints(maxWidth = w))
        val total = measurables[3].measure(inner)
        val head = measurables[4].measure(inner)
        val none = measurables[5].measure(inner)
        // Rows fill slots 6 through rows.size + 5 and the level block follows at rows.size + 6;
        // with 3 rows that is slots 6–8 and level at 9. Adding or reordering a child in the
        // content block shifts these indices.
        val rowPlaceables = measurables.subList(6, rows.size + 6).map { it.measure(inner) }
        val level = measurables[rows.size + 6].measure(inner)

        // Day view shows no bars or weekly total, so its heading centre is a separate constant.
        val headCentre = (if (weekShown) headingCentre else headingCentreDay).roundToPx()
        // Rows are positioned from the heading centre plus a fixed offset, so they keep the same
        // distance below the heading in both views.
        val rowsTop = headCentre + (firstRowTop - headingCentre).roundToPx()
        val rowStep = rowStep.roundToPx()
        // An empty list still reserves one row for the "none" notice.
        val rowsEnd = rowsTop + if (rows.isEmpty()) rowStep else rows.size * rowStep
        val levelTop = rowsEnd + (if (weekShown) levelGap else levelGapDay).roundToPx()

        // The total height stops at the bottom of the level block, which is always the last child.
        layout(w, levelTop + level.height) {
            seg.place(side, segTop.roundToPx())
            // Right-aligned inside the side padding and vertically centred on the segmented
            // control's centre line.
            rangeText.place(w - side - rangeText.width, segCentre.roundToPx() - rangeText.height / 2)
            bars.place(0, barsTop.roundToPx())
            total.place(side, totalCentre.roundToPx() - total.height / 2)
            head.place(side, headCentre - head.height / 2)
            // Centred on where the first row's title would sit.
            none.place(side, rowsTop + rowTitleCentre.roundToPx() - none.height / 2)
            rowPlaceables.forEachIndexed { i, p -> p.place(side, rowsTop + i * rowStep) }
            level.place(side, levelTop)
        }
    }
}

/**
 * The start pill, placed [bottom] above the bottom edge of the page, with a fade of the
 * ground colour behind it.
 */
@Composable
private fun StartFocus(
    colors: FocusPageColors,
    bottom: Dp,
    onClick: () -> Unit,
    capped: Boolean = false,
) {
    val label = stringResource(R.string.focus_page_start)
    // This is shared by the ring and the click, so both react to the same focus and press.
    val interactionSource = remember { MutableInteractionSource() }
    val ring =
        remember(colors) {
            FridayIndication(
                shape = FridayFocus.pill,
                insetX = -4.dp,
                insetY = -4.dp,
                color = colors.ink,
            )
        }

    Layout(
        modifier = Modifier.fillMaxSize(),
        content = {
            // The fade is the pill's own backdrop: the ground eases in behind it.
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            // Transparent at the top, solid ground from just under halfway down.
                            0f to colors.ground.copy(alpha = 0f),
                            0.48192772f to colors.ground,
                            1f to colors.ground,
                        ),
                    ),
            )

            Box(
                modifier =
                Modifier
                    .padding(horizontal = pageSide)
                    .fillMaxWidth()
                    .height(pillHeight)
                    .indication(interactionSource, ring)
                    .clip(RoundedCornerShape(pillHeight / 2))
                    .background(colors.ink)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = pressIndication(),
                        role = Role.Button,
                        onClick = onClick,
                    )
                    .testTag("focusPageStart"),
                contentAlignment = Alignment.Center,
            ) {
                BasicText(
                    text = label,
                    style = pillText.copy(color = colors.ground),
                )
            }
        },
    ) { measurables, constraints ->
        val width = constraints.maxWidth
        val height = constraints.maxHeight

        // When capped, the pill is no wider than the pill button width plus both page margins.
        val pillWidth =
            if (capped) {
                // minOf stops the cap from ever making the pill wider than the page allows.
                minOf(width, (FridayWide.pillButton + pageSide * 2).roundToPx())
            } else {
                width
            }
        // Children are read by position: index 0 is the fade and index 1 is the pill, so
        // reordering the content breaks this. The pill may be any width up to pillWidth and is
        // sized by its own height.
        val pill = measurables[1].measure(Constraints(maxWidth = pillWidth))

        // The pill's bottom edge sits `bottom` above the page bottom. For example, height 2000,
        // bottom 32 and pill 56 give a top of 1912.
        val pillTop = height - bottom.roundToPx() - pill.height
        val fadeTop = pillTop - fadeAbove.roundToPx()
        // The fade runs from fadeAbove over the pill top down to the page bottom. The height is
        // clamped at zero in case fadeTop falls below the page.
        val fade = measurables[0].measure(Constraints.fixed(width, (height - fadeTop).coerceAtLeast(0)))

        layout(width, height) {
            // The fade is placed first so the pill draws over it.
            fade.place(0, fadeTop)
            // The pill is centred. When uncapped it spans the full width, and pageSide padding
            // supplies the margins.
            pill.place((width - pill.width) / 2, pillTop)
        }
    }
}


// Draws one session row: its title, its time range with an optional deep or
// ended-early tag, and its duration text.
@Composable
@Suppress("LongMethod")
private fun SessionRow(row: FocusRowUi, ui: FocusPageUi, colors: FocusPageColors) {
  val title = row.title ?: stringResource(R.string.focus_just)
  // A null end marks a session still running, so the range reads up to "now" instead of a clock
  // time.
  val end = row.end?.let { FocusClock(ui.zone, ui.use24Hour).format(it) } ?: stringResource(R.string.focus_page_now)
  var sub = stringResource(R.string.focus_block_time, FocusClock(ui.zone, ui.use24Hour).format(row.start), end)
  // Deep is applied first and ended-early wraps that result, so a row with both shows the two tags
  // nested in that order.
  if (row.deep) sub = stringResource(R.string.focus_page_tag, sub, stringResource(R.string.focus_page_deep))
  if (row.endedEarly) {
    sub = stringResource(R.string.focus_page_tag, sub, stringResource(R.string.focus_page_ended_early))
  }
  val dur = spanText(row.minutes)
  // Children are emitted as title, sub, duration; sessionRowMeasurePolicy receives them in that
  // order.
  Layout(
    modifier = Modifier
      .fillMaxWidth()
      .semantics(mergeDescendants = true) {}
      .testTag("focusPageRow"),
    measurePolicy = SessionRowMeasurePolicy,
    content = {
      BasicText(
        text = title,
        style = rowTitle.copy(color = colors.ink),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
      BasicText(
        text = sub,
        style = rowSub.copy(color = colors.muted),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
      BasicText(text = dur, style = Body15.copy(color = colors.ink))
    },
  )
}
