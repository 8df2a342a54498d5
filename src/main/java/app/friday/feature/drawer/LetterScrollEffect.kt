package app.friday.feature.drawer

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

/**
 * Scrolls to a letter's line. Without a [grid] the list view's [ListModel.letterIndex] is used,
 * otherwise the grid's own letter map.
 */
internal class LetterScrollEffect(
    private val grid: DrawerGrid?,
    private val model: State<ListModel>,
    private val listState: LazyListState,
) {
    /** Scrolls to the line for [letter], if the map has a non-negative one. */
    suspend operator fun invoke(letter: Char) {
        val target = if (grid == null) model.value.letterIndex else grid.letterLine
        // A letter missing from the map, or mapped to a negative line, leaves the position
        // unchanged; scrollToItem jumps without animating.
        target[letter]?.let { if (it >= 0) listState.scrollToItem(it) }
    }
}
