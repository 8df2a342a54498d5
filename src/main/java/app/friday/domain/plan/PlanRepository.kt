package app.friday.domain.plan

import kotlinx.coroutines.flow.StateFlow

/**
 * The planning service, behind contracts `:domain` owns.
 */
interface PlanRepository {
    /** The card model for today. */
    val today: StateFlow<PlanToday?>
    /** Local gate inputs. */
    val gate: StateFlow<GateView>
    /** The current local switch. */
    val enabled: StateFlow<Boolean>

    /** Reconcile the server day. */
    suspend fun refresh(): Boolean
    /** Keep today's view fresh. */
    suspend fun keepFresh()
    /** Screen-on unlock path; [userPresent] marks a user-present unlock. */
    suspend fun onUnlock(userPresent: Boolean = false)
    /** One bounded re-read (the read guard). */
    suspend fun guardRead(): Boolean
    /** Replay every unshipped offline skip. */
    suspend fun flushSkips()
    /** Apply a block edit. */
    suspend fun editBlock(edit: BlockEdit): BlockEditResult
    /** Skip the day for [reason]. */
    suspend fun skip(reason: SkipReason): SkipResult
    /** The skip banner's context. */
    suspend fun skipStatus(): SkipStatus
}
