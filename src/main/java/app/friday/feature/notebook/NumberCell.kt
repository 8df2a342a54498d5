package app.friday.feature.notebook

/** A number cell: its value and the label that describes it. */
data class NumberCell(
    val value: String?,
    val label: CellLabel,
    val labelArg: String? = null,
)
