package app.friday.core.launcher

import app.friday.core.model.AppKey
import app.friday.core.model.LaunchSource

/**
 * Policy consulted before an app is launched. A gate only decides how the launch of [AppKey]
 * from a [LaunchSource] is handled and returns that as a [LaunchDecision].
 */
interface AppLaunchGate {
    /**
     * Suspending, so an implementation may do slow work before returning its decision.
     */
    suspend fun check(key: AppKey, source: LaunchSource): LaunchDecision
}
