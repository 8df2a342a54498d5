/*
 * Bundles home-scene state: a SceneFade seeded with the initial art, and failure and fur held in
 * Compose state so readers recompose on change.
 */
package app.friday.feature.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap

import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneFade

/** Holds the home scene's crossfade, failure flag and fur bitmap. */
internal class HomeSceneHolder(initial: SceneArt?, fur: ImageBitmap?) {
  /**
   * Plain field, so writes never trigger recomposition.
   */
  var startedAtMs: Long = 0

  val fade: SceneFade = SceneFade(initial)
  var failed: Boolean by mutableStateOf(false)
  var fur: ImageBitmap? by mutableStateOf(fur)
}
