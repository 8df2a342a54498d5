/*
 * Four integer counts together with a SummaryLine choice; only waiting may be null.
 */
package app.friday.feature.tasks

data class Summary(
    val line: SummaryLine,
    val left: Int,
    val late: Int,
    val doneToday: Int,
    val waiting: Int?,
)
