package app.friday.feature.lock

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import app.friday.feature.home.HomeLayoutTokens
import kotlin.math.floor

/**
 * Plain-px seat geometry the hold's painter renders against, computed from the canvas size, density
 * and the horizontal perch ratio, using the [HomeLayoutTokens] sheet-top ratio for the default line.
 */
internal class LockSeatGeometry(
    width: Float,
    height: Float,
    density: Float,
    perchX: Float,
    /**
     * The sheet's top plane the cat walks on, in raw px. Defaults to the home rule ([homeLine]);
     * wide viewports pass the ridge from [wideLine].
     */
    lineAt: Float? = null,
) {
    /** the shared sheet-top plane, in raw px. */
    val line: Float =
        lineAt ?: (homeLine(height / density) * density)

    /**
     * Both sizes scale from dp by density, so the icon keeps its proportions on every screen.
     */
    val iconSize: Float = ICON_DP * density // the icon square
    val iconRadius: Float = ICON_RADIUS_DP * density // the squircle radius the icon clips to

    /**
     * The opening app's icon square: its bottom sits [FOOT_DP] below the sheet line, centred on the
     * perch point.
     */
    val herX: Float = perchX * width
    val iconLeft: Float = herX - iconSize / 2f
    val iconTop: Float = line + FOOT_DP * density - iconSize
    val iconBottom: Float = iconTop + iconSize

    /** the back-occlusion cut line: the icon's top edge. */
    val herLine: Float = iconTop

    /** The squircle the icon is seated and clipped to -- built from the icon rect + corner. */
    val icon: RoundRect get() = RoundRect(Rect(iconLeft, iconTop, iconLeft + iconSize, iconBottom), CornerRadius(iconRadius))

    /**
     * Everything above the icon's top edge, united with the icon squircle: the back-occlusion clip.
     * Built anew on each call.
     */
    fun backClip(): Path {
        // FAR makes this rect act as an unbounded half-plane, so the clip covers anything drawn
        // above the icon, however far out.
        val above = Path().apply { addRect(Rect(-FAR, -FAR, FAR, iconTop)) } // open upward + sideways
        val outline = Path().apply { addRoundRect(icon) }
        return Path.combine(PathOperation.Union, above, outline) // region above the icon plus the icon squircle
    }

    companion object {
        const val ICON_DP = 78f // the icon square
        const val ICON_RADIUS_DP = 21.9375f // the squircle corner radius the icon clips to
        const val FOOT_DP = 10f // icon bottom sits this far below the sheet line
        private const val FAR = 100_000f // off-canvas extent for the above-icon half-plane
        /**
         * Adding HALF before floor rounds to the nearest whole dp, with halves going up: 412.5
         * gives 413.
         */
        private const val HALF = 0.5 // rounds to the nearest whole dp

        /** The home sheet-top plane in whole dp for a height in dp. */
        fun homeLine(heightDp: Float): Float =
            floor(heightDp * HomeLayoutTokens().sheetTopRatio + HALF).toFloat()

        /**
         * The thin hold ridge's plane, raw px, for a given band, or null when it would sit above the
         * home line.
         */
        fun wideLine(height: Float, paintHeight: Float, ridge: Float, density: Float): Float? {
            // With height 2000, paintHeight 800 and ridge 0.25, the line is 2000 - 0.75 * 800 =
            // 1400px.
            val line = height - (1f - ridge) * paintHeight
            // A smaller px value sits higher, so a ridge above the home line gives null, and null
            // as lineAt selects the home line.
            return line.takeIf { it >= homeLine(height / density) * density }
        }
    }
}
