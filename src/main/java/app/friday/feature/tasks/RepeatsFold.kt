package app.friday.feature.tasks

/** The fold of repeating rows: how many there are, whether it is open, and the rows. */
data class RepeatsFold(
        val count: Int,
        val open: Boolean,
        val rows: List<RowUi>,
)
