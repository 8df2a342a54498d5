package app.friday.feature.notebook

import app.friday.domain.work.rules.DayRow

/** One row on the page: its counts, state and colour. */
data class PageRow(
    val key: String,
    val title: String,
    val done: Int,
    val count: Int,
    val state: DayRow.State,
    val colour: String?,
)
