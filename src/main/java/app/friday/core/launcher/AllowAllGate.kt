/*
 * Launch gate whose check returns Allow for any app and launch source.
 */
package app.friday.core.launcher

import app.friday.core.model.AppKey
import app.friday.core.model.LaunchSource

/** Allows every launch. */
object AllowAllGate : AppLaunchGate {
    override suspend fun check(key: AppKey, source: LaunchSource) = LaunchDecision.Allow
}
