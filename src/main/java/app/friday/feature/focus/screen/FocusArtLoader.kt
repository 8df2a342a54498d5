/*
 * Decodes the plate and the body and tail sprites for one FocusArtKey into a FocusArt. load
 * handles the cover-fit shape itself and hands the wide shape to loadWide. Both paths decode every
 * bitmap through decode, which retries a failed hardware decode in software. decode in turn calls
 * decodeOnce, which sets the target size, crop and allocator inside the ImageDecoder header
 * callback. Decode failures of the three caught exception types are logged and turned into a null
 * result; other exceptions propagate.
 */
package app.friday.feature.focus.screen

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.util.Log
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import app.friday.core.config.FocusTokens
import app.friday.core.designsystem.art.ThemeArt
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Decodes the Focus art bitmaps on [Dispatchers.IO]. */
internal object FocusArtLoader {

    private const val TAG = "FocusArt"

    /** Cover-fit of the source plate onto a surface: the scale and the horizontal offset. */
    fun cover(tokens: FocusTokens, width: Int, height: Int): Pair<Float, Float> {
        // The larger ratio makes the scaled plate at least as large as the surface on both axes,
        // so it can overflow on one axis but never leave a gap.
        val scale = maxOf(
            width.toFloat() / tokens.plate.width,
            height.toFloat() / tokens.plate.height,
        )
        // The plate is centred horizontally. For example, a 1000×500 plate on a 400×400 surface
        // gives scale 0.8, a scaled plate of 800×400, and dx = (400 − 800) / 2 = −200.
        val dx = (width - tokens.plate.width * scale) / 2f
        return scale to dx
    }

    /**
     * Decodes the plate and the body/tail sprites for [key]'s shape, or `null`
     * when the art cannot be decoded.
     *
     * Runs off the main thread: downscale + crop happen inside
     * [ImageDecoder], so the sheet never decompresses in full.
     */
    suspend fun load(
        assets: AssetManager,
        tokens: FocusTokens,
        key: FocusArtKey,
        hardware: Boolean = ThemeArt.hardware,
    ): FocusArt? = withContext(Dispatchers.IO) {
        try {
            // The wide shape returns its own result, so none of the cover-fit steps below run for
            // it.
            if (key.wide) return@withContext loadWide(assets, tokens, key, hardware)

            val (scale, plateLeft) = cover(tokens, key.width, key.height)
            val plateId = if (key.light == FocusLight.Night) tokens.art.night else tokens.art.day

            val fullPlateW = (tokens.plate.width * scale).roundToInt()
            val fullPlateH = (tokens.plate.height * scale).roundToInt()
            // The decoder scales the plate to the full cover size first, and the crop is given in
            // that scaled space. In the example above, cropX is 200 and the crop is Rect(200, 0,
            // 600, 400), exactly one surface of pixels.
            val cropX = (-plateLeft).roundToInt().coerceAtLeast(0)
            val crop = Rect(cropX, 0, cropX + key.width, key.height)
            val plate = decode(assets, plateId, fullPlateW, fullPlateH, hardware, crop)

            // One decode per body sprite, plus the tail.
            val herH = (key.herWidth * tokens.her.aspect).roundToInt()
            // checkNotNull throws IllegalStateException when a face has no body asset, which the
            // catch below turns into null.
            val body = FocusFace.entries.associateWith { face ->
                decode(assets, checkNotNull(tokens.art.body[face.id]), key.herWidth, herH, hardware)
            }
            val tail = decode(assets, tokens.art.tail, key.herWidth, herH, hardware)

            FocusArt(
                key = key,
                plate = plate,
                plateScale = scale,
                plateLeft = plateLeft,
                plateX = (cropX + plateLeft).roundToInt(),
                bodies = body,
                tail = tail,
            )
        } catch (e: IOException) {
            // IOException, IllegalArgumentException and IllegalStateException are handled the same
            // way: log and return null.
            Log.w(TAG, "Cannot decode the focus art", e)
            null
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Cannot decode the focus art", e)
            null
        } catch (e: IllegalStateException) {
            Log.w(TAG, "Cannot decode the focus art", e)
            null
        }
    }

    // Wide shape: placed with [FocusPlacement]; only the visible part of the plate is decoded.
    private fun loadWide(
        assets: AssetManager,
        tokens: FocusTokens,
        key: FocusArtKey,
        hardware: Boolean,
    ): FocusArt {
        val (scale, left, top) =
            FocusPlacement.of(tokens, key.width, key.height, wide = true, density = key.density)
        val plateId = if (key.light == FocusLight.Night) tokens.art.night else tokens.art.day
        // Capping at 1 keeps the plate from being decoded larger than its source. The ratio r maps
        // screen pixels to decoded pixels; for example, scale 2 gives decodeScale 1 and r 0.5.
        val decodeScale = minOf(scale, 1f)
        val decodeW = (tokens.plate.width * decodeScale).roundToInt()
        val decodeH = (tokens.plate.height * decodeScale).roundToInt()
        val r = decodeScale / scale
        // The clamps keep the crop inside the decoded plate and at least one pixel wide and high.
        // For example, left −100 and width 800 with r 0.5 give cx0 = 50 and cx1 = 450.
        val cx0 = (-left * r).roundToInt().coerceIn(0, decodeW - 1)
        val cy0 = (-top * r).roundToInt().coerceIn(0, decodeH - 1)
        val cx1 = ((key.width - left) * r).roundToInt().coerceIn(cx0 + 1, decodeW)
        val cy1 = ((key.height - top) * r).roundToInt().coerceIn(cy0 + 1, decodeH)
        val plate = decode(assets, plateId, decodeW, decodeH, hardware, Rect(cx0, cy0, cx1, cy1))

        val herH = (key.herWidth * tokens.her.aspect).roundToInt()
        // With fillSlot set, a sprite is not upscaled past its source width.
        fun decodeSprite(id: String) = decode(assets, id, key.herWidth, herH, hardware, fillSlot = true)
        val body = FocusFace.entries.associateWith { decodeSprite(checkNotNull(tokens.art.body[it.id])) }
        val tail = decodeSprite(tokens.art.tail)

        return FocusArt(
            key = key,
            plate = plate,
            plateScale = scale,
            plateLeft = left,
            plateX = (left + cx0 / r).roundToInt(),
            bodies = body,
            tail = tail,
            plateTop = top,
            plateY = (cy0 / r + top).roundToInt(),
            plateSize = IntSize(((cx1 - cx0) / r).roundToInt(), ((cy1 - cy0) / r).roundToInt()),
            herSize = IntSize(key.herWidth, herH),
        ).also { check(it.plateSize.width > 0) { "empty plate" } }
    }

    private fun decode(
        assets: AssetManager,
        id: String,
        width: Int,
        height: Int,
        hardware: Boolean,
        crop: Rect? = null,
        fillSlot: Boolean = false,
    ): ImageBitmap {
        // The source is a lambda, so each decode attempt builds a new Source.
        val source = { ImageDecoder.createSource(assets, ThemeArt.path(id)) }
        val bitmap = try {
            decodeOnce(source, width, height, crop, fillSlot, hardware)
        } catch (e: IllegalStateException) {
            // HARDWARE can be unsatisfiable for large bitmaps; fall back to a SOFTWARE decode.
            if (!hardware) throw e
            decodeOnce(source, width, height, crop, fillSlot, useHardware = false)
        }
        return bitmap.asImageBitmap()
    }

    private fun decodeOnce(
        source: () -> ImageDecoder.Source,
        width: Int,
        height: Int,
        crop: Rect?,
        fillSlot: Boolean,
        useHardware: Boolean,
    ): Bitmap = ImageDecoder.decodeBitmap(source()) { decoder, info, _ ->
        val atCap = fillSlot && width > info.size.width
        // Hold the aspect at the cap (only at equal aspect sizes match exactly).
        val w = if (atCap) info.size.width else width
        // For example, a 300×450 request against a 200-pixel-wide source gives 200 × (450 × 200 /
        // 300) = 200×300.
        val h = if (atCap) (height.toFloat() * info.size.width / width).roundToInt() else height
        // ImageDecoder rejects non-positive target sizes, so zero or negative sizes are raised to
        // 1.
        decoder.setTargetSize(w.coerceAtLeast(1), h.coerceAtLeast(1))
        if (crop != null) {
            // The crop rectangle is in target-size coordinates, not source coordinates.
            decoder.crop = crop
        }
        decoder.allocator =
            if (useHardware) ImageDecoder.ALLOCATOR_HARDWARE else ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
