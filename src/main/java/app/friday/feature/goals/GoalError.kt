/*
 * Enumerates the three error values that goal handling can report.
 */
package app.friday.feature.goals

enum class GoalError { Name, Target, KindFixed }
