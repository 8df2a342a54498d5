package app.friday.core.designsystem.components

import androidx.compose.animation.core.Animatable

// Animation state for a spring: the tick progress, the segment pop and the check path
internal class SpringParts(complete: Boolean, shown: Int) {
  /**
   * A complete spring starts with the tick fully drawn.
   */
  val tick = Animatable(if (complete) 1f else 0f)
  val segment = SegmentPop(shown)
  val check = SpringCheckPath()
}
