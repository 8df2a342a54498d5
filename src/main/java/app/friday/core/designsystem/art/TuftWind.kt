package app.friday.core.designsystem.art

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlin.math.roundToInt

/**
 * The wind mask for the tufts, drawn once: one pixel wide and [ROWS] rows high, open (white) down to [FREE_TO]
 * of the height and closed (black) from 0.58 of it on, with a linear fade between.
 */
internal object TuftWind {

    private const val ROWS = 64

    /** Down to this share of the height the mask is fully open. */
    private const val FREE_TO = 0.40f

    private const val ALPHA_SHIFT = 24
    private const val CHANNEL = 255
    private const val GREEN_SHIFT = 8
    private const val RED_SHIFT = 16

    val mask: ImageBitmap by lazy {
        // Sampled at row centres: row 25 (y 0.398) is white, row 26 (y 0.414) shades to 235, row
        // 36 (y 0.570) to 14, and row 37 (y 0.586) on is black.
        val pixels = IntArray(ROWS) { row ->
            val y = (row + 0.5f) / ROWS
            val alpha = ((0.58f - y) / (0.58f - FREE_TO)).coerceIn(0f, 1f)
            val shade = (CHANNEL * alpha).roundToInt()

            (CHANNEL shl ALPHA_SHIFT) or (shade shl RED_SHIFT) or (shade shl GREEN_SHIFT) or shade
        }

        // One pixel wide: the shader stretches the mask over the painting, so only the height
        // varies.
        Bitmap.createBitmap(pixels, 1, ROWS, Bitmap.Config.ARGB_8888).asImageBitmap()
    }
}
