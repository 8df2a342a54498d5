package app.friday.core.launcher

import app.friday.core.model.LaunchableApp

/**
 * hideShortcuts may answer null as well as true or false.
 */
interface AppActionPolicy {
    /** Whether the app's shortcuts should be hidden. */
    suspend fun hideShortcuts(app: LaunchableApp): Boolean?
}
