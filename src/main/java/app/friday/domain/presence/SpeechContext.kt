package app.friday.domain.presence

import app.friday.core.config.RuleId
import java.time.LocalDate

/**
 * What the speech layer needs to produce a line: the rule, its variants, the facts, and
 * the date.
 */
data class SpeechContext(
    val ruleId: RuleId,
    val variants: List<String>,
    val facts: SpeechFacts,
    val date: LocalDate,
)
