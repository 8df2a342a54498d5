package app.friday.core.data.usage

/**
 * Private to this file, so other files in the package can declare their own TAG.
 */
private const val TAG = "FridayUsage"

/** Number of days in a week. */
private const val WEEK_DAYS = 7

/** Maximum age, in days, of a persisted cursor. */
private const val MAX_CURSOR_AGE_DAYS = 8L

/** Days of per-app history kept on disk. */
private const val RETENTION_DAYS = 30L

/** Age, in milliseconds, after which cached data counts as stale. */
private const val STALE_AFTER_MS = 60_000L
