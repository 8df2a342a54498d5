package app.friday.core.focus

import java.time.Instant

/**
 * What becomes of a session after a restart: resume it, or close it at a given instant.
 */
sealed interface Restore {
    /** The window is still open — put the wall back up. */
    data object Resume : Restore

    /** The window is used up — close it at [at]. */
    data class Close(
        val at: Instant,
    ) : Restore
}
