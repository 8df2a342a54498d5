package app.friday.feature.notebook

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.friday.core.config.FridayConfig
import app.friday.core.designsystem.art.ThemeArt
import app.friday.feature.tasks.PageLook
import kotlin.math.roundToInt

/** The paper the Day Sheet is inked on: its colours and, if there is
 *  one, the grain image beneath them. */
class DayPaper internal constructor(
    val colors: PaperColors,
    val image: ImageBitmap?,
)

// The paper texture is cut into three columns (left rim, centre, right rim) that are only
// resized to fit the page; the top band is drawn once, and the body band below it is tiled
// down the page, every other tile mirrored vertically so neighbouring edges match.

private const val CAP_PX = 48      // top band of the texture, drawn once
private const val BODY_END_PX = 400 // end of the tiled body band in the texture
/**
 * In texture pixels; the texture must be wider than twice this and at least BODY_END_PX tall.
 */
private const val SIDE_PX = 22      // width of each rim column in the texture

/** Builds the paper colours for the look's slot and loads their paper texture; null without a
 * look or colours, or once the texture has failed to decode. */
@Composable
fun rememberDayPaper(look: PageLook?, config: FridayConfig): DayPaper? {
    val dayPage = config.tokens.themes?.countryside?.dayPage
    val slot = look?.slot
    val colors = remember(dayPage, slot) {
        look?.let { PaperColors.of(dayPage, it.slot) }
    }
    val id = colors?.paper
    val assets = LocalContext.current.assets
    val texture = remember(id) { mutableStateOf(id?.let(ThemeArt::cachedTexture)) }
    // Latch a failed decode so the effect is not launched again for this id and no paper is returned.
    val failed = remember(id) { mutableStateOf(false) }
    // Only decode when the cache had nothing and no earlier decode failed for this id.
    if (id != null && texture.value == null && !failed.value) {
        LaunchedEffect(id) {
            val bitmap = ThemeArt.texture(assets, id)
            if (bitmap == null) failed.value = true else texture.value = bitmap
        }
    }
    if (colors == null || failed.value) return null
    val bitmap = texture.value
    // The bitmap is null until decoding finishes; keying on it builds a new paper once it arrives.
    return remember(colors, bitmap) { DayPaper(colors, bitmap) }
}

/** Starts decoding the day's paper texture ahead of time so it is cached before the page draws. */
@Composable
fun PreloadPaper(look: PageLook?, config: FridayConfig) {
    look ?: return
    // A blank id has no texture to preload.
    val id = config.tokens.themes?.countryside?.dayPage?.paper?.takeIf { it.isNotBlank() } ?: return
    val assets = LocalContext.current.assets
    LaunchedEffect(id) { ThemeArt.texture(assets, id) }
}

fun DrawScope.drawPaper(image: ImageBitmap, lit: ColorFilter) {
    val density = 1.dp.toPx()
    val w = size.width.roundToInt()
    val h = size.height.roundToInt()
    // Rim columns keep their texture width in dp and are only stretched down the page; the centre
    // absorbs the remaining width.
    val side = (SIDE_PX * density).roundToInt()
    val cols = listOf(
        Triple(0, SIDE_PX, 0 to side),                                  // left rim strip
        Triple(SIDE_PX, image.width - 2 * SIDE_PX, side to (w - 2 * side)), // centre slice
        Triple(image.width - SIDE_PX, SIDE_PX, (w - side) to side),     // right rim strip
    )
    // Keep the tiles inside the draw area.
    clipRect {
        // cap: the top band; drawn once, never tiled
        val capSrcH = CAP_PX
        val capDstH = (capSrcH * density).roundToInt()
        drawRow(cols, image, lit, sourceTop = 0, sourceHeight = capSrcH, top = 0, rowHeight = capDstH)

        // body: the band below the cap, tiled down the page; odd tiles are mirrored
        val bodySrcH = BODY_END_PX - CAP_PX
        var top = capDstH
        var tile = 0
        // The last tile may run past the bottom of the page; the clip trims it.
        while (top < h) {
            // The tile's end comes from the total tile count, not from adding rounded heights, so
            // rounding never drifts. At density 2.75, the cap ends at 132 and tiles end at 1100,
            // 2068, and so on.
            val end = capDstH + ((bodySrcH * (tile + 1)) * density).roundToInt()
            val rowH = end - top
            if (tile % 2 == 0) {
                drawRow(cols, image, lit, sourceTop = CAP_PX, sourceHeight = bodySrcH, top = top, rowHeight = rowH)
            } else {
                // Flipping about the tile's own centre line keeps it in place while its top and
                // bottom edges swap.
                withTransform({ scale(scaleX = 1f, scaleY = -1f, pivot = Offset(0f, top + rowH / 2f)) }) {
                    drawRow(cols, image, lit, sourceTop = CAP_PX, sourceHeight = bodySrcH, top = top, rowHeight = rowH)
                }
            }
            top = end
            tile++
        }
    }
}

private fun DrawScope.drawRow(
    cols: List<Triple<Int, Int, Pair<Int, Int>>>,
    texture: ImageBitmap,
    lit: ColorFilter,
    sourceTop: Int,
    sourceHeight: Int,
    top: Int,
    rowHeight: Int,
) {
    cols.forEach { (sx, sw, dx) ->
        drawImage(
            texture,
            srcOffset = IntOffset(sx, sourceTop), srcSize = IntSize(sw, sourceHeight),
            dstOffset = IntOffset(dx.first, top), dstSize = IntSize(dx.second, rowHeight),
            colorFilter = lit,
            filterQuality = FilterQuality.High,
        )
    }
}
