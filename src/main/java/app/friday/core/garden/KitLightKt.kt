@file:JvmName("KitLightKt")

package app.friday.core.garden

import kotlin.math.pow

private const val LINEAR_CUT = 0.04045

private const val LINEAR_CUT_OUT = 0.0031308

private const val LOW_SLOPE = 12.92

private const val OFFSET = 0.055

private const val GAMMA = 2.4

/**
 * One sRGB channel scaled by [factor] in linear light and returned in sRGB,
 * clamped to `[0, 1]`.
 */
fun scaleLinear(channel: Float, factor: Float): Float {
    // Decodes to linear: a straight segment below the cut and a 2.4 power curve above it.
    val linear = if (channel <= LINEAR_CUT) channel / LOW_SLOPE
    else ((channel + OFFSET) / (1.0 + OFFSET)).pow(GAMMA)

    // Clamping in linear light stops factors above 1 from pushing a channel past white.
    val scaledLinear = (linear * factor).coerceIn(0.0, 1.0)

    val scaled = if (scaledLinear <= LINEAR_CUT_OUT) LOW_SLOPE * scaledLinear
    else (1.0 + OFFSET) * scaledLinear.pow(1.0 / GAMMA) - OFFSET

    return scaled.toFloat().coerceIn(0f, 1f)
}
