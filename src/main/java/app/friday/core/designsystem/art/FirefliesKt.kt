@file:JvmName("FirefliesKt")

package app.friday.core.designsystem.art

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private const val GLOW_ALPHA = 0.55f
private const val GLOW_DP = 7f
private const val CORE_DP = 1.4f

private val FireflyGlow = Color(0xFFCFF29A)
private val FireflyCore = Color(0xFFE6FFD8)

/**
 * Draws the fireflies inside [band], faded by the motion's level; nothing is drawn while the
 * level is zero or below.
 */
fun DrawScope.drawFireflies(motion: SceneMotion, band: Rect) {
    val level = motion.level
    if (level <= 0f) return
    val t = motion.seconds
    val elapsed = motion.elapsed
    // Both radii are in dp, converted to pixels so fireflies keep the same size across screen
    // densities.
    val coreRadius = CORE_DP * density
    val haloRadius = GLOW_DP * density
    for (i in 0 until Fireflies.COUNT) {
        val fly = Fireflies.at(i, t, elapsed)
        // The scene level and each firefly's glow multiply: a level of 0.5 and a glow of 0.15 give
        // an alpha of 0.075.
        val alpha = level * fly.glow
        // The firefly's x and y are fractions of the band, mapped to its pixel bounds.
        val center = Offset(
            band.left + fly.x * (band.right - band.left),
            band.top + fly.y * (band.bottom - band.top),
        )
        // A soft glow fading out around a small solid core.
        drawCircle(
            brush = Brush.radialGradient(
                0f to FireflyGlow.copy(alpha = alpha * GLOW_ALPHA),
                1f to FireflyGlow.copy(alpha = 0f),
                center = center,
                radius = haloRadius,
            ),
            radius = haloRadius,
            center = center,
        )
        // The core is drawn after the halo so it sits on top. It uses the full alpha, while the
        // halo peaks at GLOW_ALPHA of it.
        drawCircle(color = FireflyCore.copy(alpha = alpha), radius = coreRadius, center = center)
    }
}
