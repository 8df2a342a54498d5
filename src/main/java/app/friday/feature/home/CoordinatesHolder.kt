package app.friday.feature.home

import androidx.compose.ui.layout.LayoutCoordinates

// Holds the last captured layout coordinates in a plain single-field object rather
// than Compose state.
private class CoordinatesHolder {
    /**
     * Stays null until first captured, and readers must handle that case.
     */
    var value: LayoutCoordinates? = null
}
