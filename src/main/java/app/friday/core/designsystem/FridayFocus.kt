package app.friday.core.designsystem

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared focus ring width and the rounded / pill shapes used for focus and hover.
 */
object FridayFocus {
  val ring: Dp = 2.dp
  val rounded: Shape = RoundedCornerShape(8.dp)
  /**
   * The 50 is a percentage, not dp, so the ends are half-circles at any height.
   */
  val pill: Shape = RoundedCornerShape(50)

  /** Alpha of the hover tint. */
  const val HOVER_ALPHA: Float = 0.08f
}
