package app.friday.feature.home

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset

/**
 * Everything "the snack flies": the live flight set plus the overlay's placement within the root
 * (needed to turn root coordinates into overlay-local draw space).
 *
 * [FeedOverlay] reads [active] only inside its draw block, so adding or removing flights
 * invalidates the overlay's drawing and nothing else. [rootOffset] is a plain field, not
 * snapshot state.
 */
@Stable
class FeedFlights {
  val active: SnapshotStateList<FeedFlight> = mutableStateListOf()
  /**
   * Written from onGloballyPositioned. Because it is not snapshot state, writing it never triggers
   * a redraw by itself.
   */
  var rootOffset: Offset = Offset.Zero
}
