/*
 * Holds one mutable layout coordinates reference, which stays null until assigned.
 */
package app.friday.feature.drawer

import androidx.compose.ui.layout.LayoutCoordinates

internal class CoordsHolder {
    var value: LayoutCoordinates? = null
}
