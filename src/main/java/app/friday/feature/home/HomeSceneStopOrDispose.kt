package app.friday.feature.home

import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

/** Stop-or-dispose result of the home scene's lifecycle effect. */
internal class HomeSceneStopOrDispose(
  private val scope: LifecycleStartStopEffectScope,
) : LifecycleStopOrDisposeEffectResult {
  /**
   * Runs once for each start of the effect, on the next stop or on leaving composition.
   */
  override fun runStopOrDisposeEffect() {
    // Nothing to release when the host stops or the effect leaves composition.
  }
}
