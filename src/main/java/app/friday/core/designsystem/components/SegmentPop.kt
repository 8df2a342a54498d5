package app.friday.core.designsystem.components

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

import app.friday.core.designsystem.FridayMotion

// Pops the newest segment when the shown count grows: its index is exposed while the scale
//  snaps up and springs back to 1
internal class SegmentPop(private var last: Int) {
  /**
   * -1 means no segment is popping; it is set back once the spring settles.
   */
  var index by mutableIntStateOf(-1)
    private set

  val scale = Animatable(1f)

  suspend fun changed(shown: Int, springs: FridayMotion) {
    val before = last
    // Stored before the early return, so a shrink lowers the baseline and growing again pops.
    last = shown
    if (shown <= before) return

    // Zero-based: growing to 3 shows index 2.
    index = shown - 1
    scale.snapTo(1.35f)
    scale.animateTo(1f, springs.spatialFast())
    index = -1
  }
}
