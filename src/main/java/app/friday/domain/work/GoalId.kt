/*
 * Wraps a goal id string in its own inline type.
 */
package app.friday.domain.work

@JvmInline
value class GoalId(val value: String)
