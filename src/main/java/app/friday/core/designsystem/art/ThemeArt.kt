package app.friday.core.designsystem.art

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Decodes theme art from the app's assets and caches the results.
 */
object ThemeArt {
    /**
     * One scene per slot; keeping a new scene for a slot replaces the old one, whatever its id or
     * width.
     */
    internal val kept = ConcurrentHashMap<SceneSlot, SceneArt>()

    /** Mean colour of each painting's top row, by painting id */
    internal val skies = ConcurrentHashMap<String, Color>()

    /** Mean colour of a painting's ground band, by painting id and band position */
    internal val grounds = ConcurrentHashMap<String, Color>()

    /** Decoded textures, by asset id */
    internal val textures = ConcurrentHashMap<String, ImageBitmap>()

    /** Tinted copies of textures, by the caller's key */
    private val tints = ConcurrentHashMap<String, ImageBitmap>()

    /** Whether decodes may use hardware bitmaps */
    @Volatile
    var hardware: Boolean = true

    /**
     * Where id's image asset lives: the folder is the part of the id before the first underscore.
     */
    fun path(id: String): String = "themes/${id.substringBefore('_')}/$id.webp"

    /**
     * The scene kept for `slot`, if it was built for this id and width.
     */
    fun cachedScene(id: String, width: Int, slot: SceneSlot = SceneSlot.Home): SceneArt? = kept[slot]?.takeIf {
        it.id == id && it.askedWidth == width
    }

    /** The scene kept for `slot`, if it was built for this width, whatever its id */
    fun lastScene(width: Int, slot: SceneSlot = SceneSlot.Home): SceneArt? =
        kept[slot]?.takeIf { it.askedWidth == width }

    /**
     * Which width a painting decodes at: with `cap`, never above the source width.
     */
    fun decodeWidth(target: Int, sourceWidth: Int, cap: Boolean = true): Int =
        if (cap) minOf(target, sourceWidth) else target

    /** The ground colour already read for `id` at `at`, if any */
    fun cachedGround(id: String, at: Float): Color? = grounds[groundKey(id, at)]

    /** Reads the ground colour of `id` at `at`, caching it */
    suspend fun ground(assets: AssetManager, id: String, at: Float): Color? {
        // A cache hit returns without switching to the IO dispatcher. Two callers that both miss
        // will both decode, and the later write wins.
        val key = groundKey(id, at)
        grounds[key]?.let { return it }
        return withContext(Dispatchers.IO) {
            // A colour that cannot be read is not cached, so the next call tries again.
            val colour = orNull(id) { bandColour(assets, id, at) } ?: return@withContext null
            grounds[key] = colour
            colour
        }
    }

    /**
     * The float is part of the key, so 0.9f and 0.91f are cached separately.
     */
    internal fun groundKey(id: String, at: Float): String = "$id@$at"

    /** Non-suspending peek at a decoded texture */
    fun cachedTexture(id: String): ImageBitmap? = textures[id]

    /** Non-suspending peek at a tinted texture */
    fun cachedTint(key: String): ImageBitmap? = tints[key]

    /** Hand the tint to the cache. */
    fun keepTint(key: String, image: ImageBitmap) {
        tints[key] = image
    }

    /**
     * Decodes a painting and its parts for `width`.
     * With `keep`, the result is kept for `slot`.
     */
    suspend fun scene(
        assets: AssetManager,
        id: String,
        width: Int,
        slot: SceneSlot = SceneSlot.Home,
        parts: SceneParts = SceneParts(),
        keep: Boolean = true,
        cap: Boolean = false,
    ): SceneArt? {
        // A zero or negative width would give zero-sized targets, so no decode is tried.
        if (width <= 0) return null
        // The match is on the width the caller asked for, not the capped decode width, so capped
        // and uncapped requests share one entry.
        cachedScene(id, width, slot)?.let { return it }
        return withContext(Dispatchers.IO) {
            // The size callback fills these with the asset's own size before the decode returns.
            var srcWidth = 0
            var srcHeight = 0
            val painting = orNull(id) {
                decode(assets, id) { w, h ->
                    srcWidth = w
                    srcHeight = h
                    atWidth(w, h, decodeWidth(width, w, cap))
                }
            } ?: return@withContext null
            // Wind is decoded at its own size and always in software. A part that fails gives null
            // without failing the scene.
            val wind = part(parts.wind) {
                decode(
                    assets,
                    it,
                    software = true,
                ) { w, h -> w to h }
            }
            val crest = part(parts.crest) {
                // The crest decoded by the page scene at this width is reused before any new
                // decode.
                keptCrest(it, width) ?: decode(assets, it) { w, h ->
                    atWidth(w, h, decodeWidth(width, w, cap))
                }
            }
            // A tuftWidth of 0 or less means half the scene width. The tuft is never scaled above
            // its own width.
            val target = parts.tuftWidth.takeIf { it > 0 } ?: (width / 2)
            val tuft = part(parts.tuft) {
                decode(assets, it) { w, h -> atWidth(w, h, minOf(w, target)) }
            }
            // Blades are scaled by the same factor as the painting. For example, a 2000-wide
            // source decoded at 1000 gives 0.5, so a 400×100 blade becomes 200×50.
            val factor = painting.width / srcWidth.toFloat()
            val blades = part(parts.blades) {
                decode(assets, it) { w, h -> (w * factor).roundToInt() to (h * factor).roundToInt() }
            }
            val clouds = part(parts.clouds) {
                decode(assets, it) { w, h -> atWidth(w, h, minOf(w, width)) }
            }
            // the sky is read once per id
            val sky = skies[id] ?: orNull(id) { topColour(assets, id) }?.also { skies[id] = it }
                ?: Color.Transparent
            val ground = parts.groundAt?.let { at ->
                val key = groundKey(id, at)
                grounds[key] ?: orNull(id) { bandColour(assets, id, at) }?.also { grounds[key] = it }
            }
            // With keep false the scene is returned but nothing is stored.
            SceneArt(id, painting, sky, srcWidth, srcHeight, wind, crest, tuft, blades, clouds, ground, parts, width)
                .also { if (keep) kept[slot] = it }
        }
    }

    /**
     * Builds the page scene: the crest image with the sky and ground of another painting. It gives
     * null when those colours cannot be read, before any crest decode.
     */
    suspend fun page(
        assets: AssetManager,
        crestId: String,
        paintingId: String,
        width: Int,
        groundAt: Float,
        cap: Boolean = false,
    ): SceneArt? {
        if (width <= 0) return null
        cachedScene(crestId, width, SceneSlot.Page)?.let { return it }
        return withContext(Dispatchers.IO) {
            val bands = bands(assets, paintingId, groundAt) ?: return@withContext null
            // reuse the crest the home scene already decoded at this width
            val home = kept[SceneSlot.Home]?.takeIf { it.crest != null && it.parts.crest == crestId && it.askedWidth == width }
            val homeSize = home?.let { orNull(crestId) { sourceSize(assets, crestId) } }
            var srcWidth = homeSize?.first ?: home?.crest?.width ?: 0
            var srcHeight = homeSize?.second ?: home?.crest?.height ?: 0
            val painting = home?.crest
                ?: (
                    orNull(crestId) {
                        decode(assets, crestId) { w, h ->
                            srcWidth = w
                            srcHeight = h
                            atWidth(w, h, decodeWidth(width, w, cap))
                        }
                    } ?: return@withContext null
                    )
            SceneArt(
                crestId,
                painting,
                bands.sky,
                srcWidth,
                srcHeight,
                wind = null,
                crest = null,
                tuft = null,
                blades = null,
                clouds = null,
                ground = bands.ground,
                parts = SceneParts(crest = crestId, groundAt = groundAt),
                askedWidth = width,
            ).also { kept[SceneSlot.Page] = it }
        }
    }

    /** The sky and ground colours of a painting, read from cropped decodes; null when either cannot be read */
    suspend fun bands(assets: AssetManager, id: String, groundAt: Float): SceneBands? = withContext(Dispatchers.IO) {
        val sky = skies[id] ?: orNull(id) { topColour(assets, id) }?.also { skies[id] = it }
        val key = groundKey(id, groundAt)
        val ground = grounds[key] ?: orNull(id) { bandColour(assets, id, groundAt) }?.also { grounds[key] = it }
        if (sky != null && ground != null) SceneBands(sky, ground) else null
    }

    /** The painting the page scene already holds, if it was built for this id and width */
    internal fun keptCrest(id: String, width: Int): ImageBitmap? =
        kept[SceneSlot.Page]?.takeIf { it.id == id && it.askedWidth == width }?.painting

    /** Size of a `w × h` image scaled to width `target` */
    internal fun atWidth(w: Int, h: Int, target: Int): Pair<Int, Int> = target to (target.toLong() * h / w).toInt()

    /** The asset's own size, read from its header without decoding the pixels */
    private fun sourceSize(assets: AssetManager, id: String): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        assets.open(path(id)).use { BitmapFactory.decodeStream(it, null, options) }
        check(options.outWidth > 0 && options.outHeight > 0) { "No size for $id" }
        return options.outWidth to options.outHeight
    }

    /** Decodes an optional part; a missing or blank id gives null */
    private inline fun part(id: String?, block: (String) -> ImageBitmap): ImageBitmap? =
        id?.takeIf { it.isNotBlank() }?.let { partId -> orNull(partId) { block(partId) } }

    /** A texture decoded at its own size, cached by id */
    suspend fun texture(assets: AssetManager, id: String): ImageBitmap? {
        textures[id]?.let { return it }
        return withContext(Dispatchers.IO) {
            orNull(id) { decode(assets, id, software = true) { w, h -> w to h } }?.also { textures[id] = it }
        }
    }

    /** Runs `block`, logging and returning null when the art cannot be decoded */
    private inline fun <T> orNull(id: String, block: () -> T): T? = try {
        // Only these three exceptions become null; any other is thrown on.
        block()
    } catch (e: IOException) {
        Log.w(TAG, "Cannot decode the art $id", e)
        null
    } catch (e: IllegalArgumentException) {
        Log.w(TAG, "Cannot decode the art $id", e)
        null
    } catch (e: IllegalStateException) {
        Log.w(TAG, "Cannot decode the art $id", e)
        null
    }

    /**
     * Decodes one asset at the size `size` picks from the source dimensions.
     */
    private fun decodeOnce(assets: AssetManager, id: String, size: (Int, Int) -> Pair<Int, Int>, useHardware: Boolean): Bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(assets, path(id))) { decoder, info, _ ->
        val (w, h) = size(info.size.width, info.size.height)
        // A very wide image scaled to a small width can round to a height of 0, and a target size
        // must be at least 1.
        decoder.setTargetSize(w.coerceAtLeast(1), h.coerceAtLeast(1))
        decoder.setAllocator(
            if (useHardware) {
                ImageDecoder.ALLOCATOR_HARDWARE
            } else {
                ImageDecoder.ALLOCATOR_SOFTWARE
            },
        )
    }

    /**
     * Decodes with a hardware bitmap when allowed, retrying in software if that fails.
     */
    internal fun decode(assets: AssetManager, id: String, software: Boolean = false, size: (Int, Int) -> Pair<Int, Int>): ImageBitmap {
        // A caller asking for software, or hardware turned off, gives a single software attempt.
        val preferHardware = hardware && !software
        val bitmap = try {
            decodeOnce(assets, id, size, preferHardware)
        } catch (e: IllegalStateException) {
            // Only a hardware attempt gets a retry. A failed software decode throws to the caller.
            if (!preferHardware) throw e
            decodeOnce(assets, id, size, false)
        }
        return bitmap.asImageBitmap()
    }

    /** Mean of the top row; the crop keeps the painting from decoding in full */
    private fun topColour(assets: AssetManager, id: String): Color {
        val top = ImageDecoder.decodeBitmap(ImageDecoder.createSource(assets, path(id))) { decoder, info, _ ->
            decoder.setCrop(Rect(0, 0, info.size.width, 1))
            // Software allocation keeps the pixels readable by getPixels, which a hardware bitmap
            // does not allow.
            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE)
        }
        return try {
            val row = IntArray(top.width)
            top.getPixels(row, 0, top.width, 0, 0, top.width, 1)
            Color(skyOf(row))
        } finally {
            top.recycle()
        }
    }

    /** Mean of a thin band starting at `at` of the painting's height */
    private fun bandColour(assets: AssetManager, id: String, at: Float): Color {
        val band = ImageDecoder.decodeBitmap(ImageDecoder.createSource(assets, path(id))) { decoder, info, _ ->
            val top = (info.size.height * at).roundToInt().coerceIn(0, info.size.height - 1)
            val deep = (top + info.size.height * GROUND_BAND).roundToInt()
                .coerceIn(top + 1, info.size.height)
            decoder.setCrop(Rect(0, top, info.size.width, deep))
            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE)
        }
        return try {
            val pixels = IntArray(band.width * band.height)
            band.getPixels(pixels, 0, band.width, 0, 0, band.width, band.height)
            Color(skyOf(pixels))
        } finally {
            band.recycle()
        }
    }

    /**
     * Sky and ground colours are left cached; only scenes, textures and tints are dropped.
     */
    fun clear() {
        kept.clear()
        textures.clear()
        tints.clear()
    }

    /** Drops the scene kept for one slot */
    fun clear(slot: SceneSlot) {
        kept.remove(slot)
    }

    /** Per channel mean over packed ARGB pixels, made opaque */
    fun skyOf(row: IntArray): Int {
        // Long sums cannot overflow however many pixels are averaged.
        var red = 0L
        var green = 0L
        var blue = 0L
        row.forEach { pixel ->
            red += (pixel shr RED and CHANNEL)
            green += (pixel shr GREEN and CHANNEL)
            blue += (pixel and CHANNEL)
        }
        // An empty array gives opaque black rather than a division by zero. Source alpha is
        // ignored.
        val count = row.size.coerceAtLeast(1)
        return (OPAQUE) or
                ((red / count).toInt() shl RED) or
                ((green / count).toInt() shl GREEN) or
                (blue / count).toInt()
    }

    private const val TAG = "ThemeArt"

    /**
     * Height of the ground band, as a share of the painting's height.
     */
    private const val GROUND_BAND = 0.04f

    private const val OPAQUE = 0xFF shl 24
    private const val CHANNEL = 0xFF
    private const val RED = 16
    private const val GREEN = 8
}
