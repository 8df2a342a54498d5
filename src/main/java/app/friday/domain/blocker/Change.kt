package app.friday.domain.blocker

/**
 * How a proposed edit compares with the rule it would replace.
 */
enum class Change { Tighter, Looser, Same }
