/*
 * Builds home-scene wind targets and a fireflies layer. Each wind helper returns null unless the
 * current art has a wind mask and windy holds, and sets the ridge at ridge times the target
 * height.
 */
package app.friday.feature.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.testTag

import app.friday.core.designsystem.art.drawFireflies
import app.friday.core.designsystem.art.SceneMotion
import app.friday.core.designsystem.art.WindTarget

internal fun HomeScene.paintingWind(size: Size): WindTarget? {
  val mask = art.current?.wind?.takeIf { windy } ?: return null
  // Spans the full size from the origin; ridge 0.4 at 1000 px height gives 400.
  return WindTarget(mask, Offset.Zero, size, ridge * size.height)
}

internal fun HomeScene.bladesWind(origin: Offset, paintSize: Size): WindTarget? {
  val mask = art.current?.wind?.takeIf { windy } ?: return null
  // Takes the caller's origin and paint size, passing false where paintingWind uses the default.
  return WindTarget(mask, origin, paintSize, ridge * paintSize.height, false)
}

/**
 * Full-size layer that draws [drawFireflies] in the band from half to 64% of
 * its height.
 */
@Composable
internal fun SceneFireflies(motion: SceneMotion) {
  Spacer(
    Modifier.fillMaxSize().testTag("scene-fireflies").drawBehind {
      drawFireflies(motion, Rect(0f, size.height * 0.50f, size.width, size.height * 0.64f))
    },
  )
}
