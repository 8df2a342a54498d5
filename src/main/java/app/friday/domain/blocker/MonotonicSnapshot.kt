/*
 * Pairs an elapsed-millisecond reading with a boot count, like the matching fields of LockNow.
 */
package app.friday.domain.blocker

data class MonotonicSnapshot(
    val elapsedMs: Long,
    val bootCount: Int,
)
