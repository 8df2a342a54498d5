package app.friday.feature.focus.screen

import app.friday.core.config.FocusTokens
import kotlin.math.roundToInt

/**
 * Where the plate art sits and how wide the companion is drawn. On a phone the art uses the plain cover
 * placement and she keeps her token width; on a wide screen the plate's seat is pinned above the screen
 * bottom and her render is grown with the art, shrunk as needed to stay clear of the top band.
 */
object FocusPlacement {

    // Smallest distance her seat sits above the screen bottom on a wide screen.
    const val WIDE_SEAT_MIN_DP = 160f
    // Wide screen: the band kept clear at the top, and the largest distance of her seat above the screen bottom.
    const val WIDE_CLEAR_TOP_DP = 240f
    const val WIDE_SEAT_FROM_BOTTOM_DP = 180f
    // Her grown render never shrinks below this share of her phone width.
    const val WIDE_MIN_SHARE = 0.6f

    /**
     * (cover scale, left, top) of the plate art for a [width]×[height] viewport. On a narrow screen this is the
     * cover placement with top 0; on a wide screen the art is moved up so the plate's seat lands at the wide
     * seat height above the bottom, never further than the art's bottom edge allows.
     */
    fun of(tokens: FocusTokens, width: Int, height: Int, wide: Boolean, density: Float): Triple<Float, Float, Float> {
        val result = FocusArtLoader.cover(tokens, width, height)
        val scale = result.first
        val layerLeft = result.second

        if (!wide) {
            return Triple(scale, layerLeft, 0f)
        }

        // Wide — put the plate seat at the wide seat height above the bottom, keeping the art's bottom on screen.
        val plateHeight = tokens.plate.height * scale
        // seat[1] is used as a fraction of the plate height measured from the plate's top.
        val seat = tokens.plate.seat[1].toFloat()
        val seatFromBottom = wideSeat(tokens, width, height, density).first
        // coerceIn throws when height - plateHeight is above 0, so this needs the covered plate to
        // be at least as tall as the viewport. For example, with height 1200, seatFromBottom 300,
        // seat 0.8 and plateHeight 1500, top is -300, which is the lowest allowed.
        val top = (height - seatFromBottom - seat * plateHeight).coerceIn(height - plateHeight, 0f)
        return Triple(scale, layerLeft, top)
    }

    /**
     * Her render width in pixels: the token width on a phone; on a wide screen the width grown with the art,
     * times the shrink factor from [wideSeat].
     */
    fun herWidth(tokens: FocusTokens, width: Int, height: Int, wide: Boolean, density: Float): Int {
        val metrics = tokens.her.widthDp.toFloat() * density
        return if (!wide) metrics.roundToInt() else (FocusPlacement.grownWidth(tokens, width, height, density) * FocusPlacement.wideSeat(tokens, width, height, density).second).roundToInt()
    }

    // Her phone width scaled by how much larger the art is covered here than in the reference frame.
    private fun grownWidth(tokens: FocusTokens, width: Int, height: Int, density: Float): Float {
        val metrics = tokens.her.widthDp.toFloat() * density
        val scale = FocusArtLoader.cover(tokens, width, height).first
        // This is the same cover math at the reference frame's pixel size for this density.
        // scale/canvasScale is how much larger the art is drawn here.
        val canvasScale = FocusArtLoader.cover(tokens, (FocusFrame.FRAME_WIDTH.value * density).roundToInt(), (FocusFrame.FRAME_HEIGHT.value * density).roundToInt()).first
        // For example, 200 px × 1.5 / 1.0 gives 300 px.
        return metrics * scale / canvasScale
    }

    /**
     * (seat distance above the bottom in pixels, shrink factor of her grown render) on a wide screen. The shrink
     * fits her into the room between the seat and the top clear band, but never below [WIDE_MIN_SHARE] of her
     * phone width.
     */
    fun wideSeat(tokens: FocusTokens, width: Int, height: Int, density: Float): Pair<Float, Float> {
        val grown = FocusPlacement.grownWidth(tokens, width, height, density)
        val renderHeight = grown * tokens.her.aspect.toFloat()
        // For example, at density 2 with height 2000, a 480 px clear band and a 1200 px render,
        // 320 is left, which stays inside [320, 360].
        val seatFromBottom = (height - WIDE_CLEAR_TOP_DP * density - renderHeight).coerceIn(
            WIDE_SEAT_MIN_DP * density,
            WIDE_SEAT_FROM_BOTTOM_DP * density,
        )
        val available = height - seatFromBottom - WIDE_CLEAR_TOP_DP * density
        var clearScale = 1f
        // The renderHeight > 0 check keeps the division off zero. Negative room clamps the factor
        // to 0, and a render that fits keeps 1.
        if (renderHeight > available && renderHeight > 0f) {
            clearScale = (available / renderHeight).coerceIn(0f, 1f)
        }
        val metricsScale: Float = tokens.her.widthDp.toFloat() * density
        // This floor makes grown × factor at least WIDE_MIN_SHARE of her phone width. The cap at 1
        // means the floor never enlarges her.
        val identityFloor = if (grown > 0f) (WIDE_MIN_SHARE * metricsScale / grown).coerceAtMost(1f) else 1f
        // The floor wins over the clear fit, so at the floor her render can reach into the top
        // clear band.
        return Pair(seatFromBottom, maxOf(clearScale, identityFloor))
    }
}
