/*
 * Four fixed cases; Summary.line holds whichever one applies.
 */
package app.friday.feature.tasks

enum class SummaryLine { Left, Clear, NothingDue, NothingYet }
