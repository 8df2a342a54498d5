package app.friday.domain.plan

/**
 * What happened to a block locally since the server's fact: nothing, or skipped on this device.
 */
enum class LocalOutcome { None, Skipped }
