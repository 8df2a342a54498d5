package app.friday.feature.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntSize
import app.friday.core.designsystem.art.GrassBaseLayout
import app.friday.core.designsystem.art.PawShadows
import app.friday.core.designsystem.art.SceneFade
import app.friday.core.designsystem.art.SceneMotion
import app.friday.core.designsystem.art.drawCrest
import app.friday.core.designsystem.art.rememberSceneWind
import app.friday.core.designsystem.art.sceneWind
import kotlin.math.roundToInt

/**
 * Clip the scene to its edge shape, which follows the fringe alpha of the current [expansion].
 */
public fun Modifier.paintedEdge(scene: HomeScene, expansion: () -> Float): Modifier =
    graphicsLayer {
        // The expansion is read inside the layer block, so a change updates the clip shape without
        // recomposing.
        shape = scene.edge(FringeMath.alpha(expansion()))
        clip = true
    }

/** The scene's ground, clipped to the painted edge, with the scene's crests drawn over it. */
@Composable
public fun PaintedGround(scene: HomeScene, expansion: () -> Float) {
    Box(Modifier.fillMaxSize()) {
        Spacer(
            Modifier
                .fillMaxSize()
                .paintedEdge(scene, expansion)
                .drawBehind { drawSceneGround(scene) },
        )
        // Crests sit in a sibling Spacer so the painted-edge clip never cuts them, and they are
        // drawn after the ground so they land on top.
        Spacer(
            Modifier
                .fillMaxSize()
                .drawBehind { drawCrests(this, scene, expansion()) },
        )
    }
}

private fun drawCrests(drawScope: DrawScope, scene: HomeScene, expansion: Float) {
    // Each crest's alpha is this opacity times its fade alpha; for example, 0.5 × 0.4 gives 0.2.
    val opacity = FringeMath.alpha(expansion)
    // At zero opacity no overlays are looked up or drawn.
    if (opacity <= 0f) return
    // Only art that has both a crest image and a rim for this scene is drawn.
    scene.art.overlays({ art -> art.crest?.let { crest -> scene.crestRim(art)?.let { crest to it } } })
        .forEach { (crest, alpha) -> drawScope.drawCrest(crest.first, crest.second, opacity * alpha) }
}

/**
 * The paw shadows for the given [layout], filling the available space. [level] and [shown] are
 * passed through to [PawShadows].
 */
@Composable
public fun HomePawShadows(
    layout: GrassBaseLayout,
    level: () -> Float = { 0f },
    shown: () -> Float = { 1f },
) {
    PawShadows(layout, Modifier.fillMaxSize().testTag("cat-paw-shadows"), level, shown)
}

/**
 * Each faded art's blades image is stretched over the whole area and swayed by the scene wind.
 */
@Composable
public fun SceneBlades(scene: HomeScene, motion: SceneMotion, place: BladesPlace, modifier: Modifier = Modifier) {
    val wind = rememberSceneWind()
    Spacer(
        modifier
            .fillMaxSize()
            .testTag("scene-blades")
            .sceneWind(wind, motion) { scene.bladesWind(place.origin, place.paintSize) }
            .drawBehind {
                // The image destination size must be whole pixels; for example, 100.6 × 50.4
                // becomes 101 × 50.
                val box = IntSize(size.width.roundToInt(), size.height.roundToInt())
                scene.art.overlays({ it.blades }).forEach { (image, alpha) ->
                    drawImage(image, dstSize = box, alpha = alpha, filterQuality = FilterQuality.Medium)
                }
            },
    )
}
