package app.friday.core.character

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType

/**
 * The body's reusable paths, built once. [outer], [inner] and [wedge] start empty and are
 * refilled by their users.
 */
internal class BodyShapes {
    val outer: Path = Path()

    val inner: Path = Path()

    /** The body silhouette. */
    val body: Path = bodyPath()

    /** Even-odd path, so an inner contour cuts a hole in the outer one. */
    val ring: Path = Path().apply { fillType = PathFillType.EvenOdd }

    /**
     * Starts empty like outer and inner. Its contents are whatever its last user filled in.
     */
    val wedge: Path = Path()

    /** The eye rect as a clip, and the same rect inset by one unit as the fill. */
    val eyeClip: Path = Path().apply { addRoundRect(eyeRect(0f)) }
    /**
     * Inset by one unit so the fill sits inside the clip: 1,1 to 23,31 with corner radius 11.
     */
    val eyeFill: Path = Path().apply { addRoundRect(eyeRect(1f)) }

    /** The 24×32 eye [RoundRect] inset by [inset] on every side, corner radius 12 minus [inset]. */
    private fun eyeRect(inset: Float): RoundRect =
        RoundRect(
            left = inset, top = inset, right = 24f - inset, bottom = 32f - inset,
            cornerRadius = CornerRadius(12f - inset, 12f - inset),
        )
}
