package app.friday.feature.home

import androidx.compose.ui.layout.LayoutCoordinates
import app.friday.core.model.AppKey

/** The callbacks the dock row uses for long-presses and drag reordering. */
class DockSort(
    /** A long-press on an app's word, with the word's coordinates. */
    val onLongPress: (DockApp, LayoutCoordinates) -> Unit,
    /** Called when a drag starts. */
    val onDragStart: () -> Unit,
    /** Moves one app within the given order, from one index to another. */
    val onMove: (order: List<AppKey>, from: Int, to: Int, epoch: () -> Unit) -> Unit,
)
