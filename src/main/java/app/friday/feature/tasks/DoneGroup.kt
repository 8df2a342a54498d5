/*
 * Holds the row models listed together under one DoneDay bucket.
 */
package app.friday.feature.tasks

data class DoneGroup(val day: DoneDay, val rows: List<RowUi>)
