package app.friday.feature.screentime

/** The detail view for the selected app: its caption, strip, axis labels, facts and note. */
data class DetailUi(
    val caption: String,
    val captionEnd: String,
    val strip: List<StripBarUi>,
    val axis: List<String>,
    val facts: List<FactUi>,
    val note: String?,
    /** Hours covered by a schedule; empty when none. */
    val scheduledHours: Set<Int> = emptySet(),
)
