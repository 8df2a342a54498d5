package app.friday.core.designsystem.art

import java.util.Locale
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sin

/**
 * A light wind through a canopy, performed by a runtime shader ([AGSL]) on the layer the landscape is painted
 * into, with the same functions in Kotlin.
 *
 * The shader shifts each pixel sideways by up to [MAX_DP], scaled by the motion's level, by a drive of a slow
 * gust and a faster flutter, and by how free the pixel is: the red channel of the target's mask, faded out
 * below the still line and towards the layer's left edge. Where either end of a shift is still, nothing moves.
 */
object WindMath {

    /** Mask values up to this count as still. */
    const val DEAD = 0.04f

    /** The largest shift, in dp. */
    const val MAX_DP = 3f

    /** How far the gust lags, in seconds, across the painting's width. */
    const val CROSS_S = 0.60f

    /**
     * The flutter's noise rate, its spread across the painting in x and y, its amplitude, and an
     * offset into the noise.
     */
    const val FLUTTER_RATE = 0.70f
    const val FLUTTER_X = 5f
    const val FLUTTER_Y = 9f
    const val FLUTTER = 0.25f
    const val FLUTTER_SEED = 13f

    /** The gust's noise rate, and the least the gust keeps when its noise is lowest. */
    const val GUST_RATE = 1.10f
    /**
     * Noise lies in [0, 1), so the gust lies in [0.30, 1).
     */
    const val GUST_FLOOR = 0.30f

    /** The band, in dp, over which the motion fades out above the still line. */
    const val STILL_DP = 4f

    /** The band, in dp, over which the motion fades in from the layer's left edge. */
    const val EDGE_DP = 6f

    /** The shader: `content` is the layer, `mask` the target's mask; the rest are set per frame. */
    val AGSL: String = """
        uniform shader content;
        uniform shader mask;
        uniform float2 size;
        uniform float2 origin;
        uniform float2 paint;
        uniform float2 maskSize;
        uniform float seconds;
        uniform float level;
        uniform float maxPx;
        uniform float still;
        uniform float stillBand;
        uniform float edge;

        float hash(float n) { return fract(sin(n * ${formatLiteral(HASH_IN)}) * ${formatLiteral(HASH_OUT)}); }
        float noise(float t) {
            float i = floor(t);
            float f = t - i;
            float u = f * f * (3.0 - 2.0 * f);
            return hash(i) + (hash(i + 1.0) - hash(i)) * u;
        }
        float weight(float m) { return clamp((m - ${formatLiteral(DEAD)}) / (1.0 - ${formatLiteral(DEAD)}), 0.0, 1.0); }
        float stillAt(float y) { return still < 0.0 ? 1.0 : 1.0 - smoothstep(still - stillBand, still, y); }
        float edgeAt(float x) { return edge <= 0.0 ? 1.0 : smoothstep(0.0, edge, x); }
        float freeAt(float2 p) {
            float2 at = origin + p;
            half4 m = mask.eval(at / paint * maskSize);
            return weight(m.r) * stillAt(at.y) * edgeAt(p.x);
        }
        float gust(float x, float t) {
            return ${formatLiteral(GUST_FLOOR)} + (1.0 - ${formatLiteral(GUST_FLOOR)}) * noise((t - x * ${formatLiteral(CROSS_S)}) * ${formatLiteral(GUST_RATE)});
        }
        float flutter(float x, float y, float t) {
            float n = noise(t * ${formatLiteral(FLUTTER_RATE)} + x * ${formatLiteral(FLUTTER_X)} + y * ${formatLiteral(FLUTTER_Y)} + ${formatLiteral(FLUTTER_SEED)});
            return (n * 2.0 - 1.0) * ${formatLiteral(FLUTTER)};
        }
        float drive(float x, float y, float t) { return (gust(x, t) + flutter(x, y, t)) / (1.0 + ${formatLiteral(FLUTTER)}); }
        half4 main(float2 p) {
            float2 at = origin + p;
            float d = drive(at.x / paint.x, at.y / paint.y, seconds);
            float here = freeAt(p);
            float there = freeAt(float2(p.x - maxPx * level * here * d, p.y));
            // Black, the still line or the edge on either side: dx is 0 and the pixel keeps its own colour.
            float dx = maxPx * level * min(here, there) * d;
            // The effect may draw past the layer's box (Skia gives it the clip): nothing there, or the layer's edge
            // would streak across the screen.
            half inside = half(step(0.0, p.x) * step(0.0, p.y) * step(p.x, size.x) * step(p.y, size.y));
            return content.eval(clamp(float2(p.x - dx, p.y), float2(0.5), size - 0.5)) * inside;
        }
    """.trimIndent()

    /** The hash's constants, as in the shader. */
    private const val HASH_IN = 127.1f
    /**
     * These must stay const. AGSL is built during the object's initialisation, before these lines
     * run. A const is inlined there, while a plain val would still read 0.
     */
    private const val HASH_OUT = 43758.547f

    fun hash(n: Float): Float = fract(sin(n * HASH_IN) * HASH_OUT)

    /** Value noise: the hashes of the whole numbers around [t], eased between. */
    fun noise(t: Float): Float {
        // Floored, not truncated: t = -0.3 gives i = -1 and f = 0.7.
        val i = floor(t)
        val f = t - i
        // Eased with zero slope at whole numbers, so the noise has no corners; t = 2.5 lands
        // halfway between hash(2) and hash(3).
        val u = f * f * (3f - 2f * f)
        return hash(i) + (hash(i + 1f) - hash(i)) * u
    }

    /** How free a mask value is: 0 up to [DEAD], rising to 1 at full. */
    fun weight(mask: Float): Float = ((mask - DEAD) / (1f - DEAD)).coerceIn(0f, 1f)

    /** 1 above the still line, fading to 0 over [band] down to it; always 1 where [line] is negative. */
    fun still(y: Float, line: Float, band: Float): Float =
        if (line < 0f) 1f else 1f - smoothstep(line - band, line, y)

    /** Fades in from 0 at the layer's left edge over [band]; always 1 where [band] is not positive. */
    fun edge(x: Float, band: Float): Float = if (band <= 0f) 1f else smoothstep(0f, band, x)

    /** How free a pixel is to move: its mask weight, the still line and the edge together. */
    fun free(mask: Float, y: Float, line: Float, stillBand: Float, layerX: Float, edgeBand: Float): Float =
        weight(mask) * still(y, line, stillBand) * edge(layerX, edgeBand)

    /** The shift, as a share of the largest, or 0 where either end of it is still. */
    fun shift(here: Float, there: Float, x: Float, y: Float, seconds: Float, level: Float): Float {
        val w = min(here, there)
        // The shader multiplies by min(here, there) instead. The result is the same, and this
        // return only skips drive.
        if (w <= 0f) {
            return 0f
        }
        // Drive lies in [0.04, 1): a gust in [0.30, 1) plus a flutter in [-0.25, 0.25), divided by
        // 1.25. A free pixel therefore always shifts the same way. The result is a share of
        // MAX_DP: level 1, w 1 and drive 0.8 give 2.4 dp.
        return level * w * drive(x, y, seconds)
    }

    /** The gust and the flutter, brought back to at most 1. */
    fun drive(x: Float, y: Float, seconds: Float): Float = (gust(x, seconds) + flutter(x, y, seconds)) / (1f + FLUTTER)

    /** The slow noise, never below [GUST_FLOOR], lagging by [CROSS_S] across the painting. */
    fun gust(x: Float, seconds: Float): Float = GUST_FLOOR + (1f - GUST_FLOOR) * noise((seconds - x * CROSS_S) * GUST_RATE)

    /** The fast noise, within ±[FLUTTER], varying over the painting. */
    fun flutter(x: Float, y: Float, seconds: Float): Float = (noise(seconds * FLUTTER_RATE + x * FLUTTER_X + y * FLUTTER_Y + FLUTTER_SEED) * 2f - 1f) * FLUTTER

    /** A smoothstep through [SceneMotion]'s ease. */
    private fun smoothstep(from: Float, to: Float, v: Float): Float {
        // Expects from below to; values outside the span clamp to 0 or 1.
        val x = ((v - from) / (to - from)).coerceIn(0f, 1f)

        // The shader uses its built-in smoothstep here.
        return SceneMotion.ease(x)
    }

    /**
     * Wraps negatives upward, as the shader's fract does: -0.25 gives 0.75, so hash stays in [0,
     * 1).
     */
    private fun fract(v: Float): Float = v - floor(v)

    /** A float as a shader literal. */
    private fun formatLiteral(v: Float): String = String.format(Locale.ROOT, "%.4f", v)

    /** No still line. */
    const val NO_LINE: Float = -1f
}
