package app.friday.core.data.work

/** How long landed entries are kept, in milliseconds. */
const val LANDED_KEEP_MS = 10 * 60_000L
