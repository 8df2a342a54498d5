package app.friday.feature.home

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object LandscapeHomeMath {
    // Gap kept between the room's bottom and the crown above it.
    val BlockGap = 8.dp

    // The designed skyline the sky's floor is measured against.
    val SkyLine = 213.33331f.dp

    // Room kept between the ridge line and the dock's top.
    val CrestRoom = 24.dp

    fun place(
        width: Int,
        height: Int,
        density: Float,
        aspect: Float,
        ridge: Float,
        top: Int,
        insetRight: Int,
        insetBottom: Int,
        threeButtonNav: Boolean = false,
        insetLeft: Int = 0,
    ): LandscapeHome {
        // All geometry is in pixels; dp tokens are converted with px.
        fun Dp.px(): Int = (value * density).roundToInt()

        val gap = HomeWideDimens.panelGap.px()
        val panelWidth = HomeWideDimens.panelWidth.px()
        // The panel sits flush against the right inset with one gap. For example, width 2400,
        // insetRight 0, gap 48 and panelWidth 960 give panelLeft 1392.
        val panelLeft = width - insetRight - gap - panelWidth
        val panelTop = top

        // The painting's height follows the window width, and it is anchored to the window bottom.
        // For example, width 2400 and aspect 0.5 give 1200, so a 1080 window gets paintTop -120
        // and the painting's top is cut off.
        val paintHeight = (width * aspect).roundToInt()
        val paintTop = height - paintHeight
        // ridge is a fraction of the painted height, measured down from paintTop.
        val line = (paintTop + paintHeight * ridge).roundToInt()

        // The scene spans everything left of the panel.
        val margin = HomeWideDimens.roomSide.px()
        // Zero when the panel reaches past the window's left edge.
        val sceneWidth = panelLeft.coerceAtLeast(0)

        val insetBox = (width - insetLeft - insetRight).coerceAtLeast(0)
        val max = HomeWideDimens.dockMaxLandscape.px()
        // The dock is sized inside the box between the side insets and centred in it below.
        val dockWidth = DockMath.rowWidth(insetBox, margin, max)
        val dockTop = dockTop(height, density, threeButtonNav)

        // Panel bottom clears the dock's whole hit area and the gap kept above the dock.
        val bottom = min(
            height - insetBottom - gap,
            dockTop - HomeDimens.dockTouchPad.px() - HomeWideDimens.panelAboveDock.px(),
        )

        return LandscapeHome(
            panelLeft = panelLeft,
            panelTop = panelTop,
            panelWidth = panelWidth,
            panelHeight = (bottom - panelTop).coerceAtLeast(0),
            sceneWidth = sceneWidth,
            paintTop = paintTop,
            paintHeight = paintHeight,
            line = line,
            perchX = (sceneWidth * 0.6f).roundToInt(),
            dockLeft = insetLeft + (insetBox - dockWidth) / 2,
            dockWidth = dockWidth,
            dockTop = dockTop,
        )
    }

    // The dock's top edge, in pixels from the window top.
    fun dockTop(height: Int, density: Float, threeButtonNav: Boolean): Int {
        // panelHeightDp builds the same tokens, so the px and dp layouts agree on where the dock
        // is.
        val tokens = HomeLayoutTokens(dockBottomThreeButton = 40.0)
        val navInset = if (threeButtonNav) tokens.dockBottomThreeButton else tokens.dockBottomGesture
        return height - ((tokens.dockHeight + navInset) * density).roundToInt()
    }

    // How far the sky shifts down: the larger of the designed skyline and the measured
    // room's bottom (plus BlockGap) below the crown, capped so the ridge keeps CrestRoom
    // above the dock, and never negative.
    fun skyShift(
        paintTop: Int,
        paintHeight: Int,
        line: Int,
        dockTop: Int,
        density: Float,
        crown: Float = 0.3125f,
        roomBottom: Int = 0,
    ): Int {
        val crownTop = paintTop + paintHeight * crown
        // With density 3, crown 0.3125, paintTop -120 and paintHeight 1200, crownTop is 255 and
        // designed is about 637 - 255 = 382.
        val designed = (SkyLine.value - 1f) * density - crownTop
        val measured = roomBottom + BlockGap.value * density - crownTop
        val room = dockTop - CrestRoom.value * density - line
        // The cap is applied before the floor, so a negative room gives 0, not a negative shift.
        return max(designed, measured).coerceAtMost(room).coerceAtLeast(0f).roundToInt()
    }

    // How far the room block, plus BlockGap, reaches below the crown's top. Zero when
    // the room stands above it.
    fun veilOverlap(roomBottom: Int, crownTop: Float, density: Float): Float =
        (roomBottom + BlockGap.value * density - crownTop).coerceAtLeast(0f)

    // The veil's strength as the overlap's fraction of fullPx, clamped to 0..1.
    fun veilStrength(overlap: Float, fullPx: Float): Float =
        (overlap / fullPx).coerceIn(0f, 1f)

    /**
     * The dp counterpart of place's panel height. The bottom reserve is the larger of the inset
     * plus panelGap and the dock zone plus the gap above it.
     */
    fun panelHeightDp(
        windowHeightDp: Float,
        topDp: Float,
        bottomDp: Float,
        threeButtonNav: Boolean = false,
    ): Float {
        val tokens = HomeLayoutTokens(dockBottomThreeButton = 40.0)
        val navInset = if (threeButtonNav) tokens.dockBottomThreeButton else tokens.dockBottomGesture
        val dockZone = (tokens.dockHeight + navInset).toFloat() + HomeDimens.dockTouchPad.value
        val bottom = max(bottomDp + HomeWideDimens.panelGap.value,
            HomeWideDimens.panelAboveDock.value + dockZone)
        return (windowHeightDp - topDp - bottom).coerceAtLeast(0f)
    }

    // How many list rows fit in the panel below the card, never fewer than rowsMin.
    fun rows(panelHeightDp: Float, cardDp: Float = 0f): Int {
        val t = HomeLayoutTokens()
        val body = panelHeightDp - cardDp - t.listChrome - t.gapAboveDock
        // Rows are floored, then raised to rowsMin, so on a short panel the rows can exceed its
        // height.
        return floor(body / t.rowHeight).toInt().coerceAtLeast(t.rowsMin)
    }
}
