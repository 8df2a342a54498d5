package app.friday.domain.blocker

import java.time.Instant

/** An Ask grant for [packageName], valid until [until]. */
data class AskGrant(
    val packageName: String,
    val until: Instant,
    val minutes: Int,
)
