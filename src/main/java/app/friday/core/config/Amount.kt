package app.friday.core.config

/**
 * A length as authored in a condition: a literal number, or the name of a numeric threshold that
 * is looked up in [Thresholds.numbers] when the rule runs, so tuning a threshold moves every rule
 * that names it.
 */
sealed interface Amount {
    data class Literal(val value: Double) : Amount

    /** The name is kept as given; validation reports names that [Thresholds] doesn't hold. */
    data class Named(val name: String) : Amount
}
