package app.friday.feature.home

import kotlin.math.floor

internal object SheetPlanner {
    private const val ROW_HEIGHT = 38.0
    private const val BREAK_HEIGHT = 26.0
    private const val MIN_ROWS_WITH_BOTH = 2
    private const val MAX_EVENT_ROWS = 2

    /** Columns cap each list at [rows] on its own. */
    fun columns(eventCount: Int, openCount: Int, rows: Int): SheetPlan =
        SheetPlan(minOf(eventCount, rows), minOf(openCount, rows))

    /**
     * The sheet plans from its target height, so everything shown must
     * fit: with both, the events' break needs BREAK_HEIGHT under them,
     * at most MAX_EVENT_ROWS events, and one row is left for tasks only
     * when there are open ones.
     */
    fun plan(eventCount: Int, openCount: Int, noTasks: Boolean, rowsFit: Int, rowsSpace: Double): SheetPlan {
        // With no tasks, one row is held back, yet at least one row remains.
        var rows = if (noTasks) maxOf(1, rowsFit - 1) else rowsFit
        if (eventCount > 0 && (openCount > 0 || noTasks)) {
            // For example, rowsSpace 200 leaves 174 after the break, which is 4 whole rows of 38.
            val byHeight = floor((rowsSpace - BREAK_HEIGHT) / ROW_HEIGHT).toInt() -
                (if (noTasks) 1 else 0)
            rows = rows.coerceAtMost(byHeight).coerceAtLeast(MIN_ROWS_WITH_BOTH)
        }
        // One row is kept for tasks only when open ones exist. Events never exceed MAX_EVENT_ROWS.
        val events = minOf(eventCount, minOf(MAX_EVENT_ROWS, if (openCount > 0) rows - 1 else rows))
        val todos = minOf(openCount, rows - events)
        return SheetPlan(events, todos)
    }

    /**
     * The tablet panel: todos hold at most half the rows, events get at
     * least MIN_ROWS_WITH_BOTH of the rest, and todos fill what the
     * events leave.
     */
    fun panel(eventCount: Int, openCount: Int, rows: Int): SheetPlan {
        val todos = minOf(openCount, rows / 2)
        val events = minOf(eventCount, maxOf(MIN_ROWS_WITH_BOTH, rows - todos))
        return SheetPlan(events, minOf(openCount, maxOf(0, rows - events)))
    }
}
