package app.friday.feature.home

import androidx.compose.ui.text.TextLayoutResult

/**
 * Holds the most recent text layout result, if any.
 */

internal class SpeechLayout {
    /**
     * Null until a layout has been stored; readers must handle that.
     */
    var result: TextLayoutResult? = null
}
