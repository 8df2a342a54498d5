package app.friday.domain.talk

/**
 * Inert row data. Title and detail are to be treated as untrusted text.
 */
data class ChangeRow(
    val verb: ChangeVerb,
    val title: String,
    val detail: String,
)
