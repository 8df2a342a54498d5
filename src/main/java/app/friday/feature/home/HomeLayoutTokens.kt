package app.friday.feature.home

/**
 * The tuned geometry of the home shell layout.
 *
 * @param sheetTopRatio  height ratio used to place the input sheet's top edge on the screen.
 * @param clearanceBelowRoom clearance kept below the room, in dp.
 * @param bareFromDockTop distance of the bare answer's floor above the dock top, in dp.
 * @param expandedGapBelowClock gap between the clock and the expanded rail, in dp.
 */
data class HomeLayoutTokens(
    val sheetTopRatio: Double = 0.572,
    val clearanceBelowRoom: Double = 24.0,
    val bareFromDockTop: Double = 136.0,
    val expandedGapBelowClock: Double = 14.0,
    val rowHeight: Double = 38.0,
    val rowsMin: Int = 2,
    val rowsMax: Int = 4,
    val listChrome: Double = 72.0,
    val dockHeight: Double = 24.0,
    val dockBottomGesture: Double = 26.0,
    val dockBottomThreeButton: Double = 60.0,
    val gapAboveDock: Double = 12.0,
)
