package app.friday.feature.focus.page

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.friday.core.designsystem.letterboxAbove
import kotlin.math.roundToInt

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
