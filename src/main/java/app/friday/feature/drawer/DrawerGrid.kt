package app.friday.feature.drawer

import androidx.compose.ui.unit.dp

import kotlin.math.ceil

/**
 * The drawer list laid out as a grid: line N holds the N-th row of each
 * column, and every other entry gets a full-width line of its own.
 */
class DrawerGrid(
    /** The lines, in order. */
    val lines: List<Line>,
    /** The line each letter's index entry sits on. */
    val letterLine: Map<Char, Int>,
    private val entryLine: IntArray,
) {
    /** What one grid line carries. */
    sealed interface Line {
        val key: String
    }

    /** A full-width line holding a single entry. */
    data class Whole(val entry: ListEntry) : Line {
        override val key: String
            get() = entry.key
    }

    /** One row per column; a null cell is an empty slot. */
    data class Cells(val cells: List<ListEntry.Row?>) : Line {
        override val key: String
            get() = "line:" + (cells.firstOrNull()?.key ?: "")
    }

    /** The line of a list [entry]; -1 if it has none. */
    fun lineOf(entry: Int): Int =
        if (entry in entryLine.indices) entryLine[entry] else -1

    companion object {
        private const val EXPANDED_COLUMNS = 3
        private const val MEDIUM_COLUMNS = 2
        val MaxWidth = 840.dp

        /** Gutter between columns. */
        val ColumnGap = 32.dp

        fun columns(windowWidthDp: Float): Int = when {
            // The 600 and 840 dp breakpoints match the compact, medium and expanded window size
            // classes.
            windowWidthDp < 600f -> 1
            windowWidthDp < 840f -> MEDIUM_COLUMNS
            else -> EXPANDED_COLUMNS
        }

        /**
         * Lays [model] out over [columns]. Rows run down the columns in
         * order, with an equal share per column; other entries follow the
         * line of the row above them.
         */
        fun of(model: ListModel, columns: Int): DrawerGrid {
            val entries = model.entries
            val rowEntries = entries.indices.filter { entries[it] is ListEntry.Row }
            val perColumn = if (rowEntries.isEmpty()) {
                0
            } else {
                // For example, 7 rows over 3 columns gives ceil(7 / 3) = 3 per column, so the last
                // column holds one row and two empty slots.
                ceil(rowEntries.size.toDouble() / columns).toInt()
            }
            val rowIndex = HashMap<Int, Int>(rowEntries.size)
            // Maps each row to its grid row: with 3 per column, rows 0 to 6 land on grid rows 0,
            // 1, 2, 0, 1, 2, 0.
            rowEntries.forEachIndexed { i, entry -> rowIndex[entry] = i % maxOf(perColumn, 1) }

            // Other entries attach to the grid row above them; those before
            // the first row are placed after the grid.
            val extras = HashMap<Int, MutableList<Int>>() // grid row -> entries
            val loose = ArrayList<Int>()
            var lastRowLine = -1
            entries.forEachIndexed { index, entry ->
                if (entry is ListEntry.Row) {
                    lastRowLine = rowIndex.getValue(index)
                } else if (lastRowLine >= 0) {
                    // The lists stay in entry order, so under a shared grid row the first column's
                    // extras come first.
                    extras.getOrPut(lastRowLine) { ArrayList() }.add(index)
                } else {
                    loose.add(index)
                }
            }

            val lines = ArrayList<Line>()
            val entryLine = IntArray(entries.size) { -1 }

            for (r in 0 until perColumn) {
                val line = lines.size
                val cells = (0 until columns).map { c ->
                    val row = rowEntries.getOrNull(c * perColumn + r)
                    if (row == null) {
                        null
                    } else {
                        entryLine[row] = line
                        val entry = entries[row] as ListEntry.Row
                        // The first row of every column after the first shows
                        // its letter, unless searching.
                        val atFoot = r == 0 && c > 0 && !entry.showLetter && !model.searching
                        if (atFoot) entry.copy(showLetter = true) else entry
                    }
                }
                lines.add(Cells(cells))
                // The entries under this grid row.
                extras[r]?.forEach { index ->
                    entryLine[index] = lines.size
                    lines.add(Whole(entries[index]))
                }
            }
            // Entries before the first row.
            for (index in loose) {
                entryLine[index] = lines.size
                lines.add(Whole(entries[index]))
            }

            val letterLine = LinkedHashMap<Char, Int>()
            for ((letter, index) in model.letterIndex) letterLine[letter] = entryLine[index]
            return DrawerGrid(lines, letterLine, entryLine)
        }
    }
}
