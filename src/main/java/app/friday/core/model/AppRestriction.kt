package app.friday.core.model

/**
 * A limit that applies to this app.
 */
data class AppRestriction(
    /** Short description of the limit. */
    val summary: String,
    /** The app unlocks again at this moment; null if no end time is known. */
    val untilEpochMs: Long? = null,
    /** This warns that a limit is coming, but the app opens for now. */
    val warning: Boolean = false,
    /** A genuine block: the app can't be opened. */
    val blocked: Boolean = true,
)
