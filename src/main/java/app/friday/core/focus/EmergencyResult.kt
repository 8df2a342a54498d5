package app.friday.core.focus

/**
 * Outcome of an emergency stop request.
 */
enum class EmergencyResult { Ended, NotDeep, NoneLeft, BadReason }
