package app.friday.core.garden

import android.content.res.AssetManager
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.util.Log
import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import app.friday.core.designsystem.art.ThemeArt
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Peek's pictures. The art is decoded here, asked only for the square that is
 * wanted, and the squares are kept in a cache sized in bytes.
 */
internal object PeekArt {

    private const val TAG = "PeekArt"

    private const val MAX_BYTES = 2 * 1024 * 1024
    private const val ARGB = 4

    private val kept: LruCache<String, ImageBitmap> =
        object : LruCache<String, ImageBitmap>(MAX_BYTES) {
            // Counted in bytes at four per pixel, so a 256-pixel square costs 262144 bytes and
            // eight of them fill MAX_BYTES.
            override fun sizeOf(key: String, value: ImageBitmap): Int =
                value.width * value.height * ARGB
        }

    internal fun key(id: String, crop: PlateBox, px: Int): String =
        "$id@${crop.left},${crop.top},${crop.width}:$px"

    /**
     * The square already decoded for these arguments, if any, without any IO.
     */
    fun cached(id: String, crop: PlateBox, px: Int): ImageBitmap? = kept[key(id, crop, px)]

    /**
     * One square of [id], [px] pixels a side, cut at [crop]. Null when [px] or the
     * crop's width is not positive, or when the art cannot be decoded.
     */
    suspend fun crop(
        assets: AssetManager,
        id: String,
        crop: PlateBox,
        px: Int,
    ): ImageBitmap? {
        // A non-positive px or crop width would make k zero, negative or infinite, so these return
        // null before any decode.
        if (px <= 0 || crop.width <= 0f) return null

        kept[key(id, crop, px)]?.let { return it }

        return withContext(Dispatchers.IO) {
            try {
                // Scale from plate units to pixels of the decoded square.
                val k = px / crop.width

                val source = ImageDecoder.createSource(assets, ThemeArt.path(id))
                val image = ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                    val w = (1536f * k).roundToInt().coerceAtLeast(px)
                    val h = (1024f * k).roundToInt().coerceAtLeast(px)
                    decoder.setTargetSize(w, h)

                    // The square is kept inside the scaled art.
                    val left = (crop.left * k).roundToInt().coerceIn(0, w - px)
                    val top = (crop.top * k).roundToInt().coerceIn(0, h - px)
                    decoder.setCrop(Rect(left, top, left + px, top + px))
                    // Decoded into ordinary memory rather than a hardware bitmap.
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE)
                }.asImageBitmap()

                kept.put(key(id, crop, px), image)
                image
            } catch (e: IOException) {
                // A failed decode is logged and gives null without touching the cache, so a later
                // call tries again.
                Log.w(TAG, "Cannot decode the art $id", e)
                null
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Cannot decode the art $id", e)
                null
            } catch (e: IllegalStateException) {
                Log.w(TAG, "Cannot decode the art $id", e)
                null
            }
        }
    }

    fun clear() = kept.evictAll()
}
