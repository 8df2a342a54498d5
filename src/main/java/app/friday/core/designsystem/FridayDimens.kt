package app.friday.core.designsystem

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Named component sizes. These are what give the layout its shape.
 */
object FridayDimens {
  // Touch floor.
  val TouchTargetMin: Dp = 48.dp
  /**
   * Tied to the touch floor, so raising TouchTargetMin also raises every standard button.
   */
  val ButtonHeight: Dp = TouchTargetMin
  /**
   * At 40dp this sits below the 48dp touch floor.
   */
  val ButtonHeightCompact: Dp = 40.dp
  val PillHeight: Dp = 40.dp
  /**
   * Comes from the spacing scale, so it changes with FridaySpacing.l.
   */
  val PillPaddingX: Dp = FridaySpacing.l
  val ActionsMaxWidth: Dp = 210.dp

  // The day arc.
  val HillCurve: Dp = 30.dp
  val RowHeight: Dp = 38.dp
  val RowPaddingX: Dp = 10.dp
  val RowRadius: Dp = 12.dp
  val RowGap: Dp = FridaySpacing.s
  val TimeColumnWidth: Dp = 46.dp
  val RowInsetFromHillEdge: Dp = 14.dp
  val BreakHeight: Dp = 26.dp

  // Event row marks.
  val NotchSize: Dp = 14.dp
  val CheckSize: Dp = 20.dp

  // To-do row: ring centred in a fixed slot.
  val TodoRingSlot: Dp = 32.dp
  val TodoRingGap: Dp = 10.dp
  val PulseDot: Dp = 7.dp

  // Segmented control.
  val SegmentHeight: Dp = FridaySpacing.xxl
  val SegmentPaddingX: Dp = FridaySpacing.m
  val SegmentedPadding: Dp = FridaySpacing.xs

  // List rows.
  val ListRowMinHeight: Dp = TouchTargetMin
  val ListLetterWidth: Dp = 24.dp
  val ListRowGap: Dp = FridaySpacing.s

  // Usage bar.
  val UsageBarHeight: Dp = 5.dp
}
