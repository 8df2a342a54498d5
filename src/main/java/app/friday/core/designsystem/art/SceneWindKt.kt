@file:JvmName("SceneWindKt")

package app.friday.core.designsystem.art

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.graphicsLayer

/** The wind remembered for the composition, so that its shader is compiled once. */
@Composable
fun rememberSceneWind(): SceneWind = remember { SceneWind() }

/**
 * Moves the canopy painted in this layer with [wind], driven by [motion], from API 33 on; below that the
 * modifier is left as it is.
 *
 * [target] is asked for the canopy's target only while the motion's level is above zero, and its answer is
 * kept until the level falls back to zero.
 */
fun Modifier.sceneWind(
    wind: SceneWind,
    motion: SceneMotion,
    target: GraphicsLayerScope.() -> WindTarget?,
): Modifier =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        // Runtime shader effects need API 33.
        this
    } else {
        graphicsLayer {
            // Read in the layer block, so that the motion redraws the layer without recomposing.
            val level = motion.level
            // A null from hold or from effect clears renderEffect. When target gives null, nothing
            // is held, so it is asked again on the next frame.
            renderEffect = wind.hold(level) { target() }?.let { wind.effect(size, it, motion.seconds, level, density) }?.asComposeRenderEffect()
        }
    }
