/*
 * A plain mutable holder for an Android Rect and layout coordinates, both initially null.
 */
package app.friday.feature.home

import android.graphics.Rect
import androidx.compose.ui.layout.LayoutCoordinates

internal class BoundsHolder {
    var bounds: Rect? = null
    var coordinates: LayoutCoordinates? = null
}
