package app.friday.core.designsystem.art

import androidx.compose.ui.geometry.Rect

/**
 * The numbers that place the grass-tuft hero's border layers, measured in
 * units that follow the screen density and the pillar scale.
 */
object GrassBaseMath {

    // The pillar scale at which one unit is one pixel per density step.
    const val HOME_SCALE = 0.56f

    // The body width, in units; the shadow and tuft widths are multiples of it.
    const val BODY = 54f

    /**
     * At HOME_SCALE the unit equals the density; density 2 at scale 1.12 gives 4 px.
     */
    fun unit(density: Float, scale: Float): Float =
        density * scale / HOME_SCALE

    const val PAW_SHADOW_WIDE = 1.15f
    const val PAW_LEFT = -19.3f
    const val PAW_RIGHT = 16.2f
    const val PAW_LEFT_BOTTOM = 4.8f
    const val PAW_RIGHT_BOTTOM = 8f
    const val PAW_WIDE = 16.7f
    const val PAW_TALL = 4f

    // Added to each paw's bottom before it is scaled to units.
    const val PAW_RIM = 1f

    /**
     * Paw shadows use the fixed tuft aspect, not the tuft image's own.
     */
    fun pawShadows(density: Float, scale: Float) =
        layout(unit(density, scale), TUFT_ASPECT)

    const val SHADOW_WIDE = 1.4f
    const val SHADOW_TALL = 9f
    const val SHADOW_DOWN = 2f

    const val WIND_ROOM = 4f

    // The tuft is placed rather than floated: it is centred on TUFT_EDGE body
    // widths to the right, and TUFT_SOLID of its height reaches above the
    // solid top.
    const val TUFT_WIDE = 1.9f
    const val TUFT_EDGE = 0.2f
    const val TUFT_RIGHT = 0.2f
    const val TUFT_SOLID = 0.58f
    const val TUFT_ABOVE = 2f
    const val TUFT_ASPECT = 0.3330078f

    // Where the tuft fades out; the box is sized as if the tuft reached down
    // to here.
    const val TUFT_FADE = 6f

    // The tuft's width for a given unit: TUFT_WIDE body widths.
    fun tuftWidth(unitPx: Float) = 102.6f * unitPx

    // The box covers every part, with wind room added at the sides.
    fun layout(unitPx: Float, tuftAspect: Float): GrassBaseLayout {
        val body = BODY * unitPx
        val shadowW = SHADOW_WIDE * body
        val shadowH = SHADOW_TALL * unitPx
        val shadowY = unitPx * SHADOW_DOWN
        // Centred on x = 0 and SHADOW_DOWN units down; at one unit it spans -37.8..37.8 by
        // -2.5..6.5.
        val shadow = Rect(-shadowW / 2f, shadowY - shadowH / 2f, shadowW / 2f, shadowH / 2f + shadowY)
        val pawW = PAW_WIDE * PAW_SHADOW_WIDE * unitPx
        val pawH = unitPx * PAW_TALL
        // Paw centres sit at 5.8 and 9 units down once the rim is added.
        val paw = listOf(PAW_LEFT to PAW_LEFT_BOTTOM, PAW_RIGHT to PAW_RIGHT_BOTTOM).map { (x, bottom) ->
            val y = (bottom + PAW_RIM) * unitPx
            Rect(
                x * unitPx - pawW / 2f,
                y - pawH / 2f,
                x * unitPx + pawW / 2f,
                y + pawH / 2f,
            )
        }
        val tuftW = TUFT_WIDE * body
        val tuftH = tuftW * tuftAspect
        val solidTop = unitPx * -TUFT_ABOVE
        // At one unit the tuft is 102.6 by about 34.2, with its top near -21.8.
        val tuftTop = solidTop - TUFT_SOLID * tuftH
        val tuftX = TUFT_EDGE * body
        val tuft = Rect(tuftX - tuftW / 2f, tuftTop, tuftW / 2f + tuftX, tuftTop + tuftH)
        // Only the fade line, not the tuft's own bottom near 12.4, enters the box.
        val tuftFading = tuft.copy(bottom = TUFT_FADE * unitPx)
        val margin = WIND_ROOM * unitPx
        // Always four rects, so minOf and maxOf never see an empty list.
        val all = paw + shadow + tuftFading
        // Wind room widens only the sides; at one unit the box is -44.5..66.1 by about -21.8..11.
        return GrassBaseLayout(
            Rect(
                all.minOf { it.left } - margin,
                all.minOf { it.top },
                all.maxOf { it.right } + margin,
                all.maxOf { it.bottom },
            ),
            shadow, paw, tuft, solidTop, 0f, tuftFading.bottom,
        )
    }
}
