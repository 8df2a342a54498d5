/*
 * Holds done-section state: done-today and total counts, an open flag, and day groups.
 */
package app.friday.feature.tasks

data class DoneFold(
    val doneToday: Int,
    val total: Int,
    val open: Boolean,
    val groups: List<DoneGroup>,
)
