package app.friday.feature.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * The width a dock label may take, in px. The dock's measure pass writes each slot's width here
 * before it measures the slots, and the label's [CapWidth] reads it. Unbounded until a pass sets it.
 */
class TextCap {
    /** State, so a label already measured is measured again when its slot narrows or widens. */
    var width by mutableIntStateOf(Int.MAX_VALUE)
}
