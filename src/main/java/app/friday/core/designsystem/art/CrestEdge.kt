package app.friday.core.designsystem.art

import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * Draws [crest] at [left], scaled to [width] with its aspect ratio kept, and shifted up so
 * that the rim's centre lies on the top edge of the drawing area.
 */
fun DrawScope.drawCrest(
    crest: ImageBitmap,
    rim: CrestRim,
    alpha: Float = 1f,
    left: Float = 0f,
    width: Float = size.width,
) {
    // The height keeps the crest's aspect ratio: a 200×100 crest drawn 400 wide is 200 high.
    val height = crest.height * width / crest.width
    // The negative y offset lifts the image so the rim's centre lands on y = 0. With a centre of
    // 0.3 and a height of 200, it moves up 60 px.
    drawImage(
        image = crest,
        dstOffset = IntOffset(left.roundToInt(), (-rim.centre * height).roundToInt()),
        dstSize = IntSize(width.roundToInt(), height.roundToInt()),
        alpha = alpha,
        filterQuality = FilterQuality.Medium,
    )
}
