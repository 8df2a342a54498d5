package app.friday.feature.hub

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneFade
import app.friday.core.designsystem.art.drawSkyBlend

import kotlin.math.roundToInt

/**
 * Runs [block] once for each half of [art] — previous under (full strength) and current over it at
 * the fade alpha. With no current yet it draws nothing.
 */
internal fun DrawScope.eachPainting(art: SceneFade, block: DrawScope.(SceneArt, alpha: Float) -> Unit) {
    val from = art.previous
    val to = art.current ?: return
    if (from != null) block(from, 1f)
    // With a previous painting, the current one is laid at art.fade over a fully opaque previous,
    // so at a fade of 0.25 the previous still mostly shows; with no previous, the current is drawn
    // at full strength.
    block(to, if (from != null) art.fade else 1f)
}

/**
 * Draws one painted plate under its crop: the sky colour over the top strip the crop leaves above
 * the painting, then the whole painting at the crop's offset and scale, then the sky blend over
 * it — all at [alpha].
 */
internal fun DrawScope.drawPlate(image: ImageBitmap, sky: Color, crop: GardenCrop, alpha: Float) {
    // The painting's source is 1536 x 1024.
    val nw = 1536f * crop.scale
    // A positive dy means the painting starts below the top, so the sky fills that gap at the
    // painting's width, e.g. scale 0.5 gives a 768-wide strip.
    if (crop.dy > 0f) {
        drawRect(
            sky,
            topLeft = Offset(crop.dx, 0f),
            size = Size(nw, crop.dy),
            alpha = alpha,
        )
    }
    // The destination is rounded to whole pixels: scale 0.5 gives 768 x 512.
    drawImage(
        image = image,
        dstOffset = IntOffset(crop.dx.roundToInt(), crop.dy.roundToInt()),
        dstSize = IntSize(nw.roundToInt(), (crop.scale * 1024f).roundToInt()),
        alpha = alpha,
        filterQuality = FilterQuality.Medium,
    )
    // The sky blend over the painting, only when there is a sky strip above it.
    if (crop.dy > 0f) {
        drawSkyBlend(
            sky,
            crop.dx,
            crop.dy,
            nw,
            crop.scale * 1024f,
            alpha,
        )
    }
}
