package app.friday.core.launcher

import app.friday.core.model.LockInfo

/** Whether a launch may proceed. */
sealed interface LaunchDecision {
    /**
     * Only Deny carries data, a LockInfo; Allow and Ask carry none.
     */
    data object Allow : LaunchDecision

    data class Deny(val lockInfo: LockInfo) : LaunchDecision

    /** Needs the PIN first. */
    data object Ask : LaunchDecision
}
