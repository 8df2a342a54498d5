package app.friday.core.character

import android.graphics.BitmapShader
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import app.friday.core.config.DaySlot
import app.friday.core.config.FridayColor
import app.friday.core.config.PaintedThemeTokens
import app.friday.core.config.ThemeCharacterTokens
import kotlin.math.pow

/**
 * The painted cat's skin: its fur, its light, its ink colour and weight, and its shading.
 * [Plain] is the flat build and draws the shapes unchanged.
 */
class CatSkin private constructor(
    /** The skin's scale; 1 is the plain size. */
    val scale: Float,
    /** The colour ink-token paths are drawn in. */
    val ink: Color,
    /** The ink's stroke width multiplier; 1 is the plain weight. */
    internal val inkWidth: Float,
    /** The fur brush, tiled from [furTile]. */
    internal val furBrush: Brush?,
    /** The light filter applied to what is drawn. */
    internal val light: ColorFilter?,
    internal val nightFurLight: ColorFilter?,
    private val shadeWarm: Float,
    private val shadeCool: Float,
    /** The fur tile the brush was made from. */
    private val furTile: ImageBitmap? = null,
    private val lightFactors: List<Double>? = null,
) {
    /** The shading gradient for the head, built on first use; null when the skin has no shade. */
    internal val headShade: Brush? by lazy {
        // Built once per skin, so the gradient shader is not recreated on every frame.
        shade(HEAD_LIT_X, HEAD_LIT_Y, HEAD_SHADE_X, HEAD_SHADE_Y)
    }

    /** The shading gradient for the paws, built on first use; null when the skin has no shade. */
    internal val pawShade: Brush? by lazy {
        shade(PAW_LIT_X, PAW_LIT_Y, PAW_SHADE_X, PAW_SHADE_Y)
    }

    /**
     * Whether this is the flat build: no fur brush, no light, and the plain ink at the plain
     * weight.
     */
    internal val plain: Boolean
        get() = furBrush == null && light == null && ink == CatColors.ink && inkWidth == 1f

    /** The authored values, never the realized filters: `ColorFilter` has no value identity. */
    private val key: List<Any?>
        get() = listOf(scale, ink, inkWidth, furTile, lightFactors, shadeWarm, shadeCool)

    /**
     * Two skins built from the same tokens and tile are equal even though their filters and
     * brushes are distinct objects.
     */
    override fun equals(other: Any?) = this === other || (other is CatSkin && key == other.key)

    override fun hashCode() = key.hashCode()

    /**
     * A three-stop linear gradient from warm at the lit point, through transparent, to cool at
     * the shaded point; null when neither strength is set.
     */
    internal fun shade(litX: Float, litY: Float, shadeX: Float, shadeY: Float): Brush? {
        // A negative strength counts as unset, the same as zero.
        if (shadeWarm <= 0f && shadeCool <= 0f) return null
        // The endpoints are in the art's coordinates at draw time; CLAMP holds the warm and cool
        // ends beyond them.
        val shader = LinearGradient(
            litX, litY, shadeX, shadeY,
            intArrayOf(
                Warm.copy(alpha = shadeWarm.coerceAtLeast(0f)).toArgb(),
                Color.Transparent.toArgb(),
                Cool.copy(alpha = shadeCool.coerceAtLeast(0f)).toArgb(),
            ),
            floatArrayOf(0f, MID, 1f),
            Shader.TileMode.CLAMP,
        )
        return ShaderBrush(shader)
    }

    companion object {
        // The gradient endpoints, lit to shaded, for the head and the paws.
        private const val HEAD_LIT_X = 112f
        private const val HEAD_LIT_Y = 4f
        private const val HEAD_SHADE_X = 8f
        private const val HEAD_SHADE_Y = 96f
        private const val PAW_LIT_X = 107f
        private const val PAW_LIT_Y = -12f
        private const val PAW_SHADE_X = 7f
        private const val PAW_SHADE_Y = 14f
        private const val MID = 0.5f
        /** The light factors are raised to 1 / GAMMA before use. */
        private const val GAMMA = 2.2f
        /** The fur tile is drawn at this fraction of its size. */
        private const val TILE_SCALE = 0.5f
        /** The channels the multiplies touch — R, G, B. */
        private const val RGB = 3

        private val Warm = Color(0xFFFFE3A6)
        private val Cool = Color(0xFF3E4C6E)

        /** The flat build. */
        val plain = CatSkin(1f, CatColors.ink, 1f, null, null, null, 0f, 0f)

        // Per-channel multiplies: none, and the shift that turns fur into night fur.
        private val NoShift = floatArrayOf(1f, 1f, 1f)
        /**
         * Multiplying fur's channels by these ratios gives night fur's channels.
         */
        private val NightShift = floatArrayOf(
            CatColors.nightFur.red / CatColors.fur.red,
            CatColors.nightFur.green / CatColors.fur.green,
            CatColors.nightFur.blue / CatColors.fur.blue,
        )

        /**
         * The build [theme] wears at [slot], over the fur texture [fur]; [Plain] when the theme
         * has no character tokens.
         */
        fun painted(theme: PaintedThemeTokens, slot: DaySlot?, fur: ImageBitmap?): CatSkin =
            theme.character?.let { painted(it, slot, fur) } ?: plain

        /**
         * The painted build for [tokens] at [slot], over the fur texture [fur]. Missing tokens
         * fall back to the plain values; the light factors for the slot count only when there
         * are exactly three of them.
         */
        fun painted(tokens: ThemeCharacterTokens, slot: DaySlot?, fur: ImageBitmap?): CatSkin {
            // An ink token that is absent or fails to parse leaves the plain ink.
            val ink = tokens.ink?.let { FridayColor.parse(it) }?.let { Color(it.value) } ?: CatColors.ink
            // No slot, no entry for it, or a list of the wrong length all mean no light factors.
            val factors = slot?.let { tokens.light[it.id] }?.takeIf { it.size == RGB }
            return CatSkin(
                scale = tokens.scale?.toFloat() ?: 1f,
                ink = ink,
                inkWidth = tokens.inkWidth?.toFloat() ?: 1f,
                furBrush = fur?.let(::furBrush),
                light = lightFilter(factors, NoShift),
                // Night fur gets the same light plus the night shift.
                nightFurLight = lightFilter(factors, NightShift),
                shadeWarm = tokens.shade?.warm?.toFloat() ?: 0f,
                shadeCool = tokens.shade?.cool?.toFloat() ?: 0f,
                furTile = fur,
                lightFactors = factors,
            )
        }

        /** The fur tile as a repeating, scaled-down shader brush. */
        private fun furBrush(tile: ImageBitmap): Brush {
            val shader = BitmapShader(tile.asAndroidBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            // The tile repeats at half size, so one tile pixel covers half an art unit.
            shader.setLocalMatrix(Matrix().apply { setScale(TILE_SCALE, TILE_SCALE) })
            return ShaderBrush(shader)
        }

        private fun lightFilter(factors: List<Double>?, shift: FloatArray): ColorFilter? {
            // Only the unshifted filter can be null; night fur always gets a filter, so it still
            // shifts when no light is set.
            if (factors == null && shift === NoShift) return null
            // Each channel's gain is its light factor raised to 1 / GAMMA, times the shift.
            val gains = FloatArray(RGB)
            for (i in 0 until RGB)
                // A missing factor counts as 1. For example, a factor of 0.5 becomes 0.5^(1/2.2) ≈
                // 0.73 before the shift.
                gains[i] = (factors?.get(i)?.toFloat() ?: 1f).toDouble()
                    .pow((1f / GAMMA).toDouble()).toFloat() * shift[i]
            val m = ColorMatrix()
            // Only red, green and blue are scaled; alpha stays at 1 and no offsets are added.
            m.setToScale(gains[0], gains[1], gains[2], 1f)
            return ColorFilter.colorMatrix(m)
        }
    }
}
