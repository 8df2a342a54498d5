package app.friday.feature.home

import androidx.compose.runtime.Immutable

/** What the sheet will show — counts, capped by [SheetPlanner]. */
@Immutable internal data class SheetPlan(val events: Int, val todos: Int)
