package app.friday.core.usage

/** Two sessions separated by less than this many milliseconds are merged into one. */
const val SESSION_MERGE_GAP_MS = 2_000L

/**
 * Milliseconds in one second, e.g. 2_000 ms is 2 s.
 */
private const val MS_PER_SECOND = 1_000L
