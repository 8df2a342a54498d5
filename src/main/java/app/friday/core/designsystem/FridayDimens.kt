package app.friday.core.designsystem

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Named component sizes. These are what give the layout its shape.
 */
object FridayDimens {
  // Touch floor.
  val touchTargetMin: Dp = 48.dp
  /**
   * Tied to the touch floor, so raising touchTargetMin also raises every standard button.
   */
  val buttonHeight: Dp = touchTargetMin
  /**
   * At 40dp this sits below the 48dp touch floor.
   */
  val buttonHeightCompact: Dp = 40.dp
  val pillHeight: Dp = 40.dp
  /**
   * Comes from the spacing scale, so it changes with FridaySpacing.l.
   */
  val pillPaddingX: Dp = FridaySpacing.l
  val actionsMaxWidth: Dp = 210.dp

  // The day arc.
  val hillCurve: Dp = 30.dp
  val rowHeight: Dp = 38.dp
  val rowPaddingX: Dp = 10.dp
  val rowRadius: Dp = 12.dp
  val rowGap: Dp = FridaySpacing.s
  val timeColumnWidth: Dp = 46.dp
  val rowInsetFromHillEdge: Dp = 14.dp
  val breakHeight: Dp = 26.dp

  // Event row marks.
  val notchSize: Dp = 14.dp
  val checkSize: Dp = 20.dp

  // To-do row: ring centred in a fixed slot.
  val todoRingSlot: Dp = 32.dp
  val todoRingGap: Dp = 10.dp
  val pulseDot: Dp = 7.dp

  // Segmented control.
  val segmentHeight: Dp = FridaySpacing.xxl
  val segmentPaddingX: Dp = FridaySpacing.m
  val segmentedPadding: Dp = FridaySpacing.xs

  // List rows.
  val listRowMinHeight: Dp = touchTargetMin
  val listLetterWidth: Dp = 24.dp
  val listRowGap: Dp = FridaySpacing.s

  // Usage bar.
  val usageBarHeight: Dp = 5.dp
}
