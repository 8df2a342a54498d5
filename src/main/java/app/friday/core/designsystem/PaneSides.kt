package app.friday.core.designsystem

import androidx.compose.runtime.mutableIntStateOf

/**
 * A snapshot-backed count of the current owners, observable by composition.
 */
internal class PaneSides { internal var owners by mutableIntStateOf(0) }
