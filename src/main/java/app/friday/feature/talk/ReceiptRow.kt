package app.friday.feature.talk

/** One row of a receipt: a mark, a title and a detail line. */
data class ReceiptRow(
    val mark: Mark,
    val title: String,
    val detail: String,
)
