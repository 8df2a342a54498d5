package app.friday.feature.home

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * The pure positions function the Home chat panel lays out with. The result
 * is a pure function of [HomeLayoutInput] and [HomeLayoutTokens].
 *
 * Layout cascade:
 *  1. dock top = screen height − nav-dependent dock bottom − dock height;
 *  2. the collapsed sheet top — capped so rowsMin rows always fit above the
 *     dock, otherwise the larger of the room clearance and the rounded
 *     sheet-top ratio;
 *  3. rows rendered = clamp(rowsMin, rowsMax, floor(rowsSpace / rowHeight));
 *  4. bare (sheet closed) anchor — held below the room, otherwise the bare
 *     offset above the dock;
 *  5. open (sheet raised) anchor — a fixed gap below the clock row.
 */
object HomeLayoutMath {
    /** The half step used by [roundHalfUp]. */
    private const val HALF = 0.5

    /**
     * Resolve the layout.
     *
     * @param input the environment measures.
     * @param tokens the layout measures.
     * @return the cascade result in the stage's coordinates.
     */
    fun compute(
        input: HomeLayoutInput,
        tokens: HomeLayoutTokens = HomeLayoutTokens(),
    ): HomeLayout {
        val dockBottom = if (input.threeButtonNav) {
            tokens.dockBottomThreeButton
        } else {
            tokens.dockBottomGesture
        }
        val dockTop = input.screenHeight - dockBottom - tokens.dockHeight

        // Lowest the collapsed sheet can go while rowsMin rows still fit above
        // the dock gap and the list chrome.
        val minimumRowArea = tokens.rowsMin * tokens.rowHeight
        // Example: dockTop 700, gap 16, chrome 40 and three rows of 48 give maxTop 700 − 16 − 40 −
        // 144 = 500.
        val maxTop = dockTop - tokens.gapAboveDock - tokens.listChrome - minimumRowArea

        // A larger top sits lower. Example: height 800 × ratio 0.4 = 320 beats room 280 +
        // clearance 24 = 304, and 320 stays because it is under maxTop 500.
        val collapsed = min(
            maxTop,
            max(
                input.roomBottom + tokens.clearanceBelowRoom,
                roundHalfUp(input.screenHeight * tokens.sheetTopRatio),
            ),
        )

        // Rows rendered at the collapsed height, net of the list chrome.
        val rowsSpace = dockTop - tokens.gapAboveDock - collapsed - tokens.listChrome
        // Because collapsed never exceeds maxTop, rowsSpace is at least the minimum row area. With
        // the numbers above, 700 − 16 − 320 − 40 = 324, and 324 / 48 floors to 6 rows before
        // rowsMax applies.
        val rowsFit = max(
            tokens.rowsMin,
            min(tokens.rowsMax, floor(rowsSpace / tokens.rowHeight).toInt()),
        )

        // The lower of the two wins, so a room that sits low pushes the face down past the dock
        // offset.
        val bareTop = max(
            input.roomBottom + tokens.clearanceBelowRoom,
            dockTop - tokens.bareFromDockTop,
        )

        val openTop = input.clockRowBottom + tokens.expandedGapBelowClock

        return HomeLayout(
            dockTop = dockTop,
            maxTop = maxTop,
            collapsed = collapsed,
            rowsFit = rowsFit,
            rowsSpace = rowsSpace,
            bareTop = bareTop,
            openTop = openTop,
            fridayTop = collapsed,
            fridayTopBare = bareTop,
        )
    }

    /** Rounds to the nearest whole value, halves going up. */
    private fun roundHalfUp(value: Double): Double = floor(value + HALF)
}
