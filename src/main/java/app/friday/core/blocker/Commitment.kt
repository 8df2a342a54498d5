package app.friday.core.blocker

import java.time.Instant

/**
 * The block committed to [now], when the next one starts ([nextAt]) and the
 * packages to [watch].
 */
data class Commitment(
    val now: CommitmentNow?,
    val nextAt: Instant?,
    val watch: Set<String>,
) {
    /**
     * Empty commitment: no block running, none scheduled, no packages watched.
     */
    companion object { val none = Commitment(null, null, emptySet()) }
}
