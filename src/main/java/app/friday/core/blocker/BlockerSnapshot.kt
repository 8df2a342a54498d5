package app.friday.core.blocker

import app.friday.domain.blocker.AskGrant
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.LockState

/**
 * The defaults describe an engine with no data yet. initialized tells that state apart from a
 * loaded but empty one.
 */
data class BlockerSnapshot(
    val rules: Map<String, BlockRule> = emptyMap(),
    val states: Map<String, LockState> = emptyMap(),
    val emergencyLeft: Int = 0,
    val askGrants: Map<String, AskGrant> = emptyMap(),
    /** Whether shortened timers are in effect. */
    val shortTimers: Boolean = false,
    /** Whether the engine has produced a snapshot since construction. */
    val initialized: Boolean = false,
    /** The commitment's state; null when nothing is held. */
    val commitment: CommitmentNow? = null,
    /** Packages a live commitment keeps enforceable. */
    val guardAhead: Set<String> = emptySet(),
) {
    // Union of packages with a rule, a lock state, or guarded ahead.
    val watched: Set<String> get() = rules.keys + states.keys + guardAhead
}
