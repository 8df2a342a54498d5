/*
 * Supplies a Compose shape whose outline is the path from the seat geometry's back clip, so
 * anything clipped with it follows that contour.
 */
package app.friday.feature.lock

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** The seat's back, outlined by the geometry's back clip. */
internal class BackClipShape(private val geometry: LockSeatGeometry) : Shape {

    /**
     * The outline ignores size, direction and density; it is not scaled to the layout.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
        Outline.Generic(geometry.backClip())
}
