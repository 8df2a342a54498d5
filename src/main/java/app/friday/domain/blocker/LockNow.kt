/*
 * Records a lock's end instant along with the wall-clock, elapsed and boot readings taken when it
 * was set.
 */
package app.friday.domain.blocker

import java.time.Instant

data class LockNow(
    val until: Instant,
    val kind: LockKind,
    val setAtWallMs: Long,
    val setAtElapsedMs: Long,
    val bootCount: Int,
)
