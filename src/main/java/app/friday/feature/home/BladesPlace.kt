package app.friday.feature.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

// A plain mutable holder, deliberately not Compose state, so writes do not recompose.
class BladesPlace {
    /**
     * Both stay at zero until first written, so readers must accept Offset.Zero and Size.Zero.
     */
    var origin: Offset = Offset.Zero
    var paintSize: Size = Size.Zero
}
