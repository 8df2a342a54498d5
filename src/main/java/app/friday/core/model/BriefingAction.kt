package app.friday.core.model

/**
 * A one-tap offer under a [Briefing]. [id] is the wire form of the action kind, kept as sent so
 * that home can drop ids it does not know instead of failing the whole briefing.
 */
data class BriefingAction(
    val id: String,
    val label: String,
)
