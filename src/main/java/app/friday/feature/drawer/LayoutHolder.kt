package app.friday.feature.drawer

import androidx.compose.ui.text.TextLayoutResult

/** Holds the latest text layout result so it can be read outside the text's own layout pass. */
internal class LayoutHolder {
    /**
     * Null until the first layout completes, so readers must handle null.
     */
    var result: TextLayoutResult? = null
}
