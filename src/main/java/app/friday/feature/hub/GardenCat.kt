package app.friday.feature.hub

import app.friday.core.designsystem.art.GrassBaseMath
import kotlin.math.roundToInt

/**
 * The garden cat's geometry: the scale its head, tuft and whiskers share.
 */
internal object GardenCat {
    /** The head size the scale is measured against. */
    private const val HEAD_VIEW = 116f

    /** The part of the body the scale keeps. */
    private const val WHOLE = 648f / 696f
    /** The one correction the shared scale is allowed: five percent smaller. */
    const val SMALLER = 0.95f

    /** The single scale the whole body rides on. */
    fun scale(headDp: Float): Float = headDp / HEAD_VIEW * WHOLE * SMALLER

    /** The factor the tuft's width is widened by. */
    private const val DECODE = 1.25f

    /** The grass tuft's width in px for a card [cardWidth] px wide, mapped through the
     *  crop that covers the card with the plate. */
    fun tuftWidth(cardWidth: Int, density: Float, head: Float): Int {
        // With height 0.735 × width, the face cap equals the height, so scale is 0.735 × width /
        // 1024; a 1000 px card gives about 0.718.
        val crop = GardenCrop.of(cardWidth.toFloat(), cardWidth * 0.735f, align = null)
        // head is a fraction of the plate's 1024 height; head 0.1, scale 0.718 and density 2 give
        // about 36.7 dp.
        val headDp = 1024f * head * crop.scale / density
        val unit = GrassBaseMath.unit(density, scale(headDp))
        return (GrassBaseMath.tuftWidth(unit) * DECODE).roundToInt()
    }
}
