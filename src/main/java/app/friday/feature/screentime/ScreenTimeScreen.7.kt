package app.friday.feature.screentime

import android.os.SystemClock
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/** Tapping a tab selects it. */
private fun selectTab(setTab: (Int) -> Unit, index: Int) {
  setTab(index)
}

/**
 * Folds the chart once the list content has scrolled forward a few pixels, or once the user keeps
 * dragging up past what the list can take. Pulling down at the top of the list unfolds it again.
 */
private fun foldConnection(
  fold: FoldState,
  list: LazyListState,
  density: Density,
  scope: CoroutineScope,
): NestedScrollConnection {
  var forward = 0f
  var upward = 0f
  var downward = 0f
  return object : NestedScrollConnection {
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
      val now = SystemClock.uptimeMillis()
      // Content moved forward: fold after a few pixels; moving back resets the count.
      if (consumed.y < 0) {
        forward -= consumed.y
        if (forward > 6f) fold.fold(scope, now)
      } else if (consumed.y > 0) {
        forward = 0f
      }
      // Only finger drags add to upward and downward, not fling leftovers. Forward counts scrolls
      // from any source.
      if (source == NestedScrollSource.UserInput) {
        // Upward drag the list could not consume.
        if (available.y < 0f) {
          upward -= available.y
          if (upward > with(density) { 14.dp.toPx() }) fold.fold(scope, now)
        }
        // Downward pull at the top of the list reveals the chart.
        if (available.y > 0f && !list.canScrollBackward) {
          downward += available.y
          if (downward > with(density) { 16.dp.toPx() }) {
            fold.unfold(scope, now)
            downward = 0f
          }
        }
      }
      return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity = Velocity.Zero

    /**
     * After each fling, the next gesture starts all three counters from zero.
     */
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
      forward = 0f
      upward = 0f
      downward = 0f
      return Velocity.Zero
    }
  }
}

/**
 * When a row is expanded, waits one frame for the new layout and scrolls that row to the top if
 * the space below it would run past the end of the viewport.
 */
@Composable
private fun ExpandedRowIntoView(ui: ScreenTimeUi, list: LazyListState) {
  val openRow = (ui.used + ui.unused)
    .firstOrNull { it.expanded }?.key
  // A new open row cancels any pending scroll for the previous one. Collapsing every row yields
  // null and does nothing.
  LaunchedEffect(openRow) {
    if (openRow == null) return@LaunchedEffect
    // Lets one frame lay out the expanded row, so layoutInfo reports its new size rather than the
    // collapsed one.
    withFrameNanos { }
    val info = list.layoutInfo
    val row = info.visibleItemsInfo.firstOrNull { it.key == "row:$openRow" } ?: return@LaunchedEffect
    // The row counts as clipped when fewer than 380px of viewport remain below it.
    val clipped = row.offset + row.size + 380 > info.viewportEndOffset
    // Example: offset 900, size 200 and viewport end 1400 give 1480 > 1400, so the row scrolls to
    // the top.
    if (clipped) list.animateScrollToItem(row.index)
  }
}
