package app.friday.core.blocker

import app.friday.core.model.LaunchSource
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.EmergencyPass
import app.friday.domain.blocker.LockState

import kotlinx.coroutines.flow.StateFlow

/**
 * The blocker module's interface: decides whether an app may open, tracks foreground apps and
 * stores the block rules.
 */
interface Blocker {

    /** Hot enforcement state: saved rules and computed lock states. */
    val state: StateFlow<BlockerSnapshot>

    /** Recomputes [state]. */
    suspend fun refresh(): Unit

    /** Reports that [pkg] came to the foreground at [atMs]. */
    fun onForeground(pkg: String, atMs: Long): Unit

    /** Called when the home screen is shown. Default no-op. */
    fun onHomeShown(): Unit {}

    /** Default no-op. */
    fun recheckCommitment(): Unit {}

    /** Opens [pkg] despite its lock; true if that was allowed. Default refuses. */
    suspend fun openAnyway(pkg: String): Boolean = false

    /** Decides whether [pkg] may open when launched from [source]. */
    suspend fun decide(pkg: String, source: LaunchSource): LockState

    /**
     * Menu actions count only SaveResult.Applied as success; any other result makes the action
     * report failure.
     */
    suspend fun save(rule: BlockRule): SaveResult

    /**
     * Same contract as save: callers compare the result to SaveResult.Applied.
     */
    suspend fun unblock(pkg: String): SaveResult

    suspend fun reset(): Unit

    fun setShortTimers(enabled: Boolean): Unit

    /** Grants an emergency pass for [pkg]; [reason] is the user's stated reason. Null when refused. */
    suspend fun grantEmergency(pkg: String, reason: String): EmergencyPass?

    /** Ends an active emergency pass early. */
    suspend fun endEmergency(pkg: String): Unit

    suspend fun resetEmergency(): Unit

    /** Allows [pkg] for [minutes] after the user asked for it. */
    fun grantAsk(pkg: String, minutes: Int): Unit
}
