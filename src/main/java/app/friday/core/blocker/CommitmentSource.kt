package app.friday.core.blocker

import java.time.Instant
import kotlinx.coroutines.flow.Flow

/**
 * Where a commitment comes from.
 */
interface CommitmentSource {

    /** Fires when anything the commitment is made of changes. */
    val changes: Flow<Any>

    /**
     * A result holds only until [changes] next fires, since that signals a change in what it is
     * made of.
     */
    fun at(now: Instant): Commitment

    /**
     * What the blocker actually produced for the commitment at [at]. Default
     * does nothing.
     */
    fun onEvaluated(current: CommitmentNow?, at: Instant) {}

    /**
     * Re-wires the source's time-driven triggers against the current moment.
     * Default is for sources that have nothing to re-arm.
     */
    fun recheck() {}
}
