package app.friday.core.designsystem

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * A snapshot-backed count of the current owners, observable by composition.
 */
class PaneSides { internal var owners by mutableIntStateOf(0) }
