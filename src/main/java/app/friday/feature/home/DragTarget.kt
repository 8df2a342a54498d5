package app.friday.feature.home

/** Where a drag in the dock lands: the sort callbacks, the index among
 *  [count] apps, and the move to apply. */
internal class DragTarget(
    val sort: DockSort,
    val index: Int,
    val count: Int,
    val move: (Int, Int) -> Unit,
)
