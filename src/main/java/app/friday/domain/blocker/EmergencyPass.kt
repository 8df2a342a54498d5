package app.friday.domain.blocker

import java.time.Instant

/**
 * A time-limited exception to a package's rule, granted with a reason.
 */
data class EmergencyPass(
    val packageName: String,
    val reason: String,
    val grantedAt: Instant,
    val expiresAt: Instant,
)
