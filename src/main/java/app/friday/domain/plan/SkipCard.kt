package app.friday.domain.plan

/**
 * The skip card in chat: its reasons, the skips left and how the turn stands. [counted] is
 * null until the server has said whether the chosen skip counted; [minimumOffered] and
 * [overruleOffered] say whether "one block" and "it's real" are on offer.
 */
data class SkipCard(
    val title: String,
    val skipsLeft: Int,
    val leftLabel: String,
    val reasons: List<SkipChoice>,
    val step: SkipStep,
    val chosen: SkipReason?,
    val counted: Boolean? = null,
    val minimumOffered: Boolean = false,
    val overruleOffered: Boolean = false,
)
