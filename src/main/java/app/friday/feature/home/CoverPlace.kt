package app.friday.feature.home

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

// A plain mutable holder, deliberately not Compose state, so writes do not recompose.
class CoverPlace {
    /**
     * Both stay zero until first written, giving an empty box and paint size before that.
     */
    var box: Rect = Rect.Zero
    var paint: Size = Size.Zero
}
