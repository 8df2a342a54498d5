/*
 * Lays out the wide home screen from eleven composable slots: the background, scene painting,
 * veil, fireflies, hill, the layer behind the character, the character, grass cover, room, dock
 * and panel. LandscapeHomeLayout builds the slots and a LandscapePlace measure policy. That policy
 * sizes each slot from the boxes LandscapeHomeMath.place returns and moves wide paintings by a sky
 * shift. During the layout pass it writes shared holders (veil, ride.line, skyAbove, cover,
 * sceneBand, pawsSpot), which drawing code and a veil animation read afterwards. The order of the
 * slot list must match the measurables indices.
 */
package app.friday.feature.home

import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.Placeable
import android.os.Build
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneMotion
import app.friday.core.designsystem.components.HillShape
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Room that rows() sets aside for the first-run card, in the same units as panelHeightDp's result.
 */
private const val PANEL_CARD_ROOM: Float = 220f
/**
 * Overlap scale passed to veilStrength; it is converted to pixels at measure time.
 */
private val VeilFull: Dp = 24.dp
/**
 * Depth of the gradient band, below the veil and to its right, over which the veil fades to
 * transparent.
 */
private val VeilFade: Dp = 48.dp
/**
 * Peak veil opacity: the animated strength is multiplied by it, so a strength of 1 draws at alpha
 * 0.8.
 */
private const val VEIL_ALPHA: Float = 0.8f
/**
 * Length of each tween toward a new veil target; a newer target cancels the running tween, which
 * then restarts from the current strength.
 */
private const val VEIL_FADE_MS: Int = 200

/**
 * Measure policy for LandscapeHomeLayout; it is rebuilt whenever any constructor argument changes,
 * and it writes its results into the shared holders during layout.
 */
@Suppress("LongParameterList")
private class LandscapePlace(
    private val threeButtonNav: Boolean,
    private val densityScale: Float,
    private val topPadding: Dp,
    private val scene: HomeScene?,
    private val navigation: WindowInsets,
    private val metrics: RoomMetrics,
    private val lineText: Pair<Int, Int>,
    private val veil: VeilPlace,
    private val reducedMotion: Boolean,
    private val ride: HomeRide,
    private val sceneBand: SceneTouchBand,
    private val pawsSpot: PawsSpot,
    private val cover: CoverPlace,
    private val skyAbove: IntArray,
    private val character: (@Composable () -> Unit)?,
    private val behind: HomePerch?,
    private val drawerFraction: () -> Float,
) : MultiContentMeasurePolicy {
    @Suppress("LongMethod")
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints,
    ): MeasureResult {
        // Indices follow the slot list in LandscapeHomeLayout; a slot that emits nothing (for
        // example the painting without a scene) yields an empty list, which the map and forEach
        // calls below simply skip.
        val backingBelow = measurables[0]
        val backing = measurables[1]
        val veilPaint = measurables[2]
        val flies = measurables[3]
        val hill = measurables[4]
        val behindCat = measurables[5]
        val catMarks = measurables[6]
        val grassCover = measurables[7]
        val roomMarks = measurables[8]
        val dockMarks = measurables[9]
        val panels = measurables[10]

        val width = constraints.maxWidth
        val height = constraints.maxHeight
        // Inset sizes in pixels from the union of navigation bars and safe drawing, so each side
        // takes the larger of the two.
        val safeEnd = navigation.getRight(this, layoutDirection)
        val safeStart = navigation.getLeft(this, layoutDirection)
        val clearBottom = navigation.getBottom(this)
        // Without a scene, a fixed default aspect and ridge are passed, so the hill, dock and
        // panel still get positions.
        val placed = LandscapeHomeMath.place(
            width,
            height,
            densityScale,
            scene?.aspect ?: 0.6666667f,
            scene?.ridge ?: 0.72265625f,
            topPadding.roundToPx(),
            safeEnd,
            clearBottom,
            threeButtonNav,
            safeStart,
        )

        // The background fills the whole layout.
        val fixed = Constraints.fixed(width, height)
        val idleBacking = backingBelow.map { it.measure(fixed) }

        // The painting gets the full width and the placement's paint height; that height is not
        // clamped to the layout height.
        val sceneBox = Constraints.fixed(width, placed.paintHeight)
        val painting = backing.map { it.measure(sceneBox) }

        // Fireflies fill the same box as the painting.
        val fliesBox = flies.map { it.measure(sceneBox) }

        val veiling = veilPaint.map { it.measure(fixed) }
        // The hill runs from the line to the bottom; the clamp keeps the height non-negative,
        // because Constraints.fixed rejects negative sizes when the line falls below the layout.
        val field = hill.map {
            it.measure(Constraints.fixed(width, (height - placed.line).coerceAtLeast(0)))
        }
        // The room's height is unbounded, so its measured height becomes shownBottom below.
        val room = roomMarks.map {
            // Only the width is forced; the height follows the room's content.
            it.measure(Constraints(placed.sceneWidth, placed.sceneWidth))
        }
        // The dock box is padded by the touch pad above and below; placement lifts it by the same
        // pad, so the visible dock starts at dockTop.
        val dockTouchPad = HomeDimens.dockTouchPad.roundToPx()
        val dock = dockMarks.map {
            it.measure(
                Constraints(
                    minWidth = placed.dockWidth,
                    maxWidth = placed.dockWidth,
                    minHeight = HomeDimens.dockHeight.roundToPx() + dockTouchPad * 2,
                ),
            )
        }

        // The panel floats over the scene; its height fits its rows up to the panel height.
        val panelBox = Constraints(
            minWidth = placed.panelWidth,
            maxWidth = placed.panelWidth,
            minHeight = 0,
            maxHeight = placed.panelHeight,
        )
        val sheet = panels.map { it.measure(panelBox) }

        // The character and what sits behind it keep their natural size.
        val infinite = Constraints()
        val cat = catMarks.map { it.measure(infinite) }
        val behindMarks = behindCat.map { it.measure(infinite) }

        // The painted grass cover, a fixed box straddling the line.
        val coverW = GrassCoverMath.WIDTH.roundToPx()
        // The cover covers FEATHER above the line plus BELOW beneath it.
        val coverH = (GrassCoverMath.FEATHER + GrassCoverMath.BELOW).roundToPx()
        val coverBox = grassCover.map { it.measure(Constraints.fixed(coverW, coverH)) }

        val dockTop = placed.dockTop

        // Bottom of the room's text block: top padding, then the clock row, then the tallest line
        // of text. It bounds both the sky shift and the veil.
        val veilBottom = topPadding.roundToPx() + metrics.clockRowHeightPx +
            LineBlock.tallestPx(this, lineText.first, lineText.second)

        // Only wide paintings are shifted under the room and veiled.
        val day = scene?.art?.current?.id?.let { WideHome.isWide(it) } == true
        // True only when the current art has a wide id; a null scene, art or id gives false, which
        // means no shift and no veil.
        val shift = if (!day) {
            0
        } else {
            LandscapeHomeMath.skyShift(
                placed.paintTop,
                placed.paintHeight,
                placed.line,
                dockTop,
                densityScale,
                roomBottom = veilBottom,
            )
        }
        val wide = placed.copy(
            paintTop = placed.paintTop + shift,
            line = placed.line + shift,
        )
        // The room is placed at the origin, so its height is its bottom edge; with no room content
        // it is 0.
        val shownBottom = room.maxOfOrNull { it.height } ?: 0
        // For wide paintings, the overlap is measured against the point 0.3125 of the painting's
        // height below its top: paintTop 60 with paintHeight 800 gives 60 + 250 = 310.
        val veilDepth = when {
            !day -> 0.0f
            else -> LandscapeHomeMath.veilStrength(
                LandscapeHomeMath.veilOverlap(
                    shownBottom,
                    wide.paintTop + wide.paintHeight * 0.3125f,
                    densityScale,
                ),
                VeilFull.toPx(),
            )
        }
        // Called on every measure pass; the key bundles the size, painting position, veil bottom
        // and wide flag that shaped this depth.
        veil.aim(
            veilDepth,
            VeilKey(width, height, wide.paintTop, wide.paintHeight, veilBottom, day),
            reducedMotion,
        )
        // Snapshot state read in veilSlot's drawBehind, so the veil is drawn with the values from
        // this pass.
        veil.bottom.floatValue = veilBottom.toFloat()
        veil.width.floatValue = wide.sceneWidth.toFloat()

        return layout(width, height) {
            val line = wide.line
            // Written during placement, so ride always holds the shifted line from the latest
            // pass.
            ride.line = line.toFloat()

            idleBacking.forEach { it.place(0, 0) }

            // A plain array, not snapshot state: writing it triggers no redraw, and ScenePainting
            // sees the value the next time it calls its lambda.
            skyAbove[0] = wide.paintTop.coerceAtLeast(0)

            // paintTop may be negative, which puts the top of the painting above the screen.
            painting.forEach { it.place(0, wide.paintTop) }

            fliesBox.forEach { it.place(0, wide.paintTop) }

            // At equal zIndex, children draw in placement order, so the veil covers the painting
            // and fireflies.
            veiling.forEach { it.place(0, 0) }

            // The room and the panel fade out as the drawer opens.
            room.forEach { it.placeWithLayer(0, 0, zIndex = 5f) { alpha = 1f - drawerFraction() } }

            // The touch band runs from the room's bottom to the bottom of the layout.
            sceneBand.top = shownBottom
            sceneBand.bottom = height

            // The character is centred on perchX using the fixed character width, not its measured
            // width: perchX 500 with a 120px width gives catX 440.
            val catWidth = HomeDimens.characterWidth.roundToPx()
            val catX = wide.perchX - catWidth / 2

            // Null without a scene, in which case placeAtPerch applies no scale or alpha.
            val perch = scene?.let { Perch(wide.perchX.toFloat(), line.toFloat(), it.skin.scale, it.catAlpha()) }

            // The ride lifts the character off the hill.
            val follow: GraphicsLayerScope.() -> Float = { ride.lift(densityScale) }

            // The behind layer is offset from the character's spot and drawn at zIndex 1, beneath
            // the character at 2.
            val behindAt = behind?.offset ?: DpOffset.Zero
            behindMarks.forEach {
                placeAtPerch(
                    it,
                    behindAt.x.roundToPx() + catX,
                    behindAt.y.roundToPx() + line,
                    perch,
                    follow,
                    1f,
                )
            }

            cat.forEach { placeAtPerch(it, catX, line, perch, follow, 2f) }

            // The hill paints over the character's feet.
            field.forEach { it.place(0, line, zIndex = 3f) }

            // Centred on the perch and starting FEATHER above the line.
            val coverLeft = wide.perchX - coverW / 2
            val coverTop = line - GrassCoverMath.FEATHER.roundToPx()
            // Where the cover box sits in the painting, for the cover's own drawing.
            cover.box = Rect(
                left = coverLeft.toFloat(),
                top = (coverTop - wide.paintTop).toFloat(),
                right = (coverLeft + coverW).toFloat(),
                bottom = (coverTop - wide.paintTop + coverH).toFloat(),
            )
            // The painting's on-screen size, which drawPainting compares with the bitmap size to
            // get its scale.
            cover.paint = Size(width.toFloat(), wide.paintHeight.toFloat())
            coverBox.forEach { it.place(coverLeft, coverTop, zIndex = 4f) }

            dock.forEach { it.place(wide.dockLeft, dockTop - dockTouchPad, zIndex = 6f) }

            // Over the dock so the panel reads as rising in front of the action row.
            sheet.forEach {
                it.placeWithLayer(wide.panelLeft, wide.panelTop, zIndex = 7f) { alpha = 1f - drawerFraction() }
            }

            // No anchor without a character; otherwise it records the character's x, the line and
            // the perch.
            pawsSpot.at = if (character == null) {
                null
            } else {
                PawsAt(catX, line, perch, false)
            }
        }
    }
}

/**
 * Places [placeable] standing on [line] at [x]: its bottom on the line, scaled about its bottom
 * centre by the painted skin's scale and faded by the perch's alpha, and raised by [follow] as the
 * drawer's edge comes near. Without a perch it stands at its own size.
 */
private fun Placeable.PlacementScope.placeAtPerch(
    placeable: Placeable,
    x: Int,
    line: Int,
    perch: Perch?,
    follow: GraphicsLayerScope.() -> Float,
    zIndex: Float,
) {
    placeable.placeWithLayer(x, line - placeable.height, zIndex) {
        transformOrigin = TransformOrigin(0.5f, 1f)
        if (perch != null) {
            scaleX = perch.scale
            scaleY = perch.scale
            alpha = perch.alpha
        }
        translationY = -follow()
    }
}

/**
 * Builds the slots and the shared holders, starts the veil animation, and hands everything to a
 * remembered LandscapePlace for layout.
 */
@Composable
fun LandscapeHomeLayout(
    threeButtonNav: Boolean,
    topPadding: Dp,
    metrics: RoomMetrics,
    ride: HomeRide,
    pawsSpot: PawsSpot,
    // 0 closed → 1 open; the room and the panel fade with it.
    drawerFraction: () -> Float,
    scene: HomeScene?,
    motion: SceneMotion,
    sceneBand: SceneTouchBand,
    background: @Composable () -> Unit,
    character: (@Composable () -> Unit)?,
    behind: HomePerch?,
    room: @Composable () -> Unit,
    panel: @Composable () -> Unit,
    dock: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    reducedMotion: Boolean = false,
) {
    val palette = FridayTheme.palette
    val navigation = WindowInsets.navigationBars.union(WindowInsets.safeDrawing)
    // Without a scene, a plain ground-coloured hill.
    val hill: @Composable () -> Unit = {
        if (scene == null) {
            // With a scene this slot stays empty and the painting shows the ground itself.
            Box(
                Modifier
                    .fillMaxSize()
                    .graphicsLayer { shape = HillShape.default; clip = true }
                    .drawBehind { drawRect(palette.color(ColorRole.Ground)) }
            )
        }
    }

    // A remembered one-cell box, so placement and the painting lambda share the same array across
    // recompositions.
    val skyAbove = remember { intArrayOf(0) }
    val painting: @Composable () -> Unit = {
        if (scene != null) {
            ScenePainting(scene, motion) { skyAbove[0] }
        }
    }

    val veil = remember { VeilPlace() }
    // Keyed on the remembered veil, so it runs once. Each change of target cancels the running
    // tween and starts from the current strength: moving back to 0 while at 0.4 animates 0.4 to 0
    // over 200ms.
    LaunchedEffect(veil) {
        snapshotFlow { veil.target.floatValue }.collectLatest { target ->
            animate(
                initialValue = veil.strength.floatValue,
                targetValue = target,
                animationSpec = tween(VEIL_FADE_MS),
            ) { value, _ -> veil.strength.floatValue = value }
        }
    }
    // A sky-coloured wash behind the room, fading out below it and to its right.
    val veilSlot: @Composable () -> Unit = {
        if (scene != null) {
            // Offscreen compositing makes the DstIn mask below cut only the veil's own pixels, not
            // what lies beneath it.
            Box(
                Modifier
                    .fillMaxSize()
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawBehind {
                        val strength = veil.strength.floatValue * VEIL_ALPHA
                        if (strength <= 0f) return@drawBehind
                        val sky = scene.art.sky()
                        val fade = VeilFade.toPx()
                        // The wash extends a fade band past the recorded bottom.
                        val bottom = veil.bottom.floatValue + fade
                        // The right edge is capped at the scene width.
                        val right = min(
                            veil.width.floatValue,
                            (HomeWideDimens.roomSide + HomeWideDimens.lineLandscape).toPx(),
                        )
                        // Full strength down to the recorded bottom, then fading to clear. With a
                        // bottom of 300px and a fade of 144px the total is 444, so the stop lands
                        // at 300/444 ≈ 0.68.
                        drawRect(
                            brush = Brush.verticalGradient(
                                0f to sky.copy(alpha = strength),
                                ((bottom - fade) / bottom).coerceIn(0f, 1f) to sky.copy(alpha = strength),
                                1f to sky.copy(alpha = 0f),
                                endY = bottom,
                            ),
                            size = Size(right + fade, bottom),
                        )
                        // Masks the wash horizontally: it stays opaque up to right and fades out
                        // over the next fade pixels.
                        drawRect(
                            brush = Brush.horizontalGradient(
                                0f to Color.Black,
                                1f to Color.Transparent,
                                startX = right,
                                endX = right + fade,
                            ),
                            size = Size(right + fade, bottom),
                            blendMode = BlendMode.DstIn,
                        )
                    }
            )
        }
    }
    // Fireflies are drawn only when the scene asks for them and the device runs Android 13
    // (TIRAMISU) or later.
    val fireflies: @Composable () -> Unit = {
        if (scene?.fireflies == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SceneFireflies(motion)
        }
    }
    val panelBox: @Composable () -> Unit = {
        ScenePalette(scene?.drawer) {
            // Read inside ScenePalette, so the drawer's palette supplies the fill.
            val fill = FridayTheme.palette
            Box(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = HomeWideDimens.panelMinHeight)
                    .drawBehind {
                        // Ground colour with a scene, Sheet colour without one, both slightly
                        // translucent.
                        drawRoundRect(
                            color = fill.color(if (scene != null) ColorRole.Ground else ColorRole.Sheet)
                                .copy(alpha = 0.94f),
                            cornerRadius = CornerRadius(HomeWideDimens.panelCorner.toPx()),
                        )
                    }
            ) {
                val scroll = rememberScrollState()
                Column(
                    Modifier
                        .fillMaxWidth()
                        .verticalScroll(scroll, enabled = scroll.maxValue > 0)
                        .padding(bottom = HomeWideDimens.panelBottom)
                ) {
                    panel()
                }
            }
        }
    }

    val density = LocalDensity.current.density
    val textMeasurer = rememberTextMeasurer()
    val fontScale = LocalDensity.current.fontScale
    // Measured text depends on density and font scale, so it is measured again when either
    // changes.
    val lineText = remember(textMeasurer, density, fontScale) { LineBlock.measureText(textMeasurer) }

    // Written during placement and read while drawing, so it must stay the same instance.
    val cover = remember { CoverPlace() }
    val coverSlot: @Composable () -> Unit = {
        if (scene != null && character != null) {
            // The cover exists only when there is both a painting to crop and a character to
            // cover.
            SceneGrassCover(scene, cover) { ride.lift(density) }
        }
    }
    val behindLayer: @Composable () -> Unit = { behind?.content?.invoke() }
    val catLayer: @Composable () -> Unit = { character?.invoke() }
    // Slot order is the measurables order LandscapePlace reads back.
    val slots = listOf(
        background, painting, veilSlot, fireflies, hill, behindLayer, catLayer, coverSlot,
        room, dock, panelBox,
    )
    // Every constructor argument is a key, so any changed input rebuilds the policy.
    val measurePolicy = remember(
        navigation, density, scene, topPadding, threeButtonNav, metrics, lineText, veil,
        reducedMotion, ride, skyAbove, drawerFraction, sceneBand, behind, cover, pawsSpot, character,
    ) {
        LandscapePlace(
            threeButtonNav, density, topPadding, scene, navigation, metrics, lineText, veil,
            reducedMotion, ride, sceneBand, pawsSpot, cover, skyAbove, character, behind, drawerFraction,
        )
    }
    Layout(slots, modifier.fillMaxSize(), measurePolicy)
}

/**
 * Redraws the crop of the painting under the cover box on top of the character's feet, following
 * any crossfade, and fades the cover as the character lifts.
 */
@Composable
fun SceneGrassCover(
    scene: HomeScene,
    place: CoverPlace,
    lift: () -> Float,
) {
    Spacer(
        Modifier
            .fillMaxSize()
            .graphicsLayer {
                compositingStrategy = CompositingStrategy.Offscreen
                // Fades out over the first 8dp of lift.
                alpha = 1f - (lift() / (density * 8f)).coerceIn(0f, 1f)
            }
            .drawBehind {
                val box = place.box
                val paint = place.paint
                // Before the first placement the paint size is empty; skipping here keeps
                // drawPainting from dividing by zero.
                if (paint.width <= 0f || paint.height <= 0f) return@drawBehind
                val art = scene.art
                val outgoing = art.previous
                val incoming = art.current
                // The old painting is drawn at full opacity, then the new one at art.fade,
                // matching the scene's crossfade.
                if (incoming != null) {
                    if (outgoing != null) drawPainting(outgoing, box, paint, 1f)
                    // The new painting fades in over the old one.
                    drawPainting(incoming, box, paint, if (outgoing != null) art.fade else 1f)
                }
                // Feathers the cover's top edge in over the first FEATHER rows.
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Transparent,
                        1f to Color.Black,
                        startY = 0f,
                        endY = GrassCoverMath.FEATHER.toPx(),
                    ),
                    blendMode = BlendMode.DstIn,
                )
            }
    )
}

/**
 * Maps the box from on-screen painting coordinates into bitmap pixels and stretches that crop over
 * the whole layer. A 1200px image shown at 2400px gives sx 0.5, so a box left of 1000 crops from x
 * 500.
 */
private fun DrawScope.drawPainting(
    art: SceneArt,
    box: Rect,
    paint: Size,
    alpha: Float,
) {
    val image = art.painting
    val sx = image.width / paint.width
    val sy = image.height / paint.height
    val x = (box.left * sx).roundToInt().coerceIn(0, image.width - 1)
    val y = (box.top * sy).roundToInt().coerceIn(0, image.height - 1)
    val w = ((box.right - box.left) * sx).roundToInt().coerceAtMost(image.width)
    val h = ((box.bottom - box.top) * sy).roundToInt().coerceAtMost(image.height)
    drawImage(
        image = image,
        srcOffset = IntOffset(x, y),
        srcSize = IntSize(w, h),
        dstSize = IntSize(size.width.roundToInt(), size.height.roundToInt()),
        alpha = alpha,
        filterQuality = FilterQuality.Medium,
    )
}

@Suppress("LongMethod")
@Composable
fun PanelContent(
    firstRun: (@Composable (maxWidth: Dp) -> Unit)?,
    list: @Composable () -> Unit,
) {
    if (firstRun != null) {
        // First-run block: a bounded card at the top of the panel.
        Box(
            Modifier.padding(HomeWideDimens.panelCardPad),
        ) {
            // The card receives panelCardMax as its width limit.
            firstRun(HomeWideDimens.panelCardMax)
        }
    }
    list()
}

/**
 * How many rows the landscape panel fits. [card] is true while the first-run card
 * shares the panel, which then reserves room for it.
 */
@Composable
fun rememberPanelRows(windowHeight: Dp, top: Dp, card: Boolean, threeButtonNav: Boolean): Int {
    val density = LocalDensity.current
    // Reading the inset here means a change in the nav bar height becomes a new remember key.
    val bottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    return remember(windowHeight, top, bottom, card, threeButtonNav) {
        val panelHeight = LandscapeHomeMath.panelHeightDp(windowHeight.value, top.value, bottom.value, threeButtonNav)
        // With the card showing, PANEL_CARD_ROOM is set aside before the rows are counted.
        LandscapeHomeMath.rows(
            panelHeight,
            if (card) PANEL_CARD_ROOM else 0f,
        )
    }
}
