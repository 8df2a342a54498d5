package app.friday.feature.notebook

import app.friday.core.data.notebook.LineField
import app.friday.core.data.notebook.PageLine

/**
 * Her lines, in the page's order: what went well, what slipped, her read. The outcome
 * line opens the page, but only when the page has no rows.
 */
internal object HerLines {
    private val Order = listOf(LineField.WentWell, LineField.Slipped, LineField.Context)

    fun shown(lines: List<PageLine>, hasRows: Boolean): List<PageLine> {
        // When the page has rows, the outcome line is dropped entirely.
        val opening = if (hasRows) emptyList() else lines.filter { it.field == LineField.Outcome }
        // Lines keep their own order within each field. Fields outside these are never shown.
        return opening + Order.flatMap { field -> lines.filter { it.field == field } }
    }
}
