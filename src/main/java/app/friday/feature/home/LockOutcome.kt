/*
 * Lists the results of a lock request; every value except Locked makes doubleTapLock show a
 * prompt.
 */
package app.friday.feature.home

enum class LockOutcome { Locked, NeedsAccessibility, Paused, Blocked }
