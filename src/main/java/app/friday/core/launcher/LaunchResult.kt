package app.friday.core.launcher

import app.friday.core.model.AppKey
import app.friday.core.model.LockInfo

/** Outcome of a launch attempt, as far as the launcher sees it. */
sealed interface LaunchResult {

    /**
     * Accepted.
     */
    data object Started : LaunchResult

    /** Denied by the whitelist. */
    data class Denied(val lockInfo: LockInfo) : LaunchResult

    /** Needs the PIN first. */
    data class Ask(val key: AppKey) : LaunchResult

    /**
     * The backend reported the start did not happen.
     */
    data class Failed(val packageName: String, val reason: LaunchFailure) : LaunchResult
}
