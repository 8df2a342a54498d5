package app.friday.feature.talk

/**
 * One rendered suggestion pill.
 *
 * @property label display text.
 * @property primary whether the pill takes the accent treatment rather than
 *   the ghost treatment.
 * @property action what a tap does.
 */
data class ChipUi(
    val label: String,
    val primary: Boolean,
    val action: ChipAction,
)
