package app.friday.core.launcher

import app.friday.core.model.LaunchableApp

/** Supplies extra actions for an app. */
interface AppActionProvider {
    /**
     * Called per app; an empty list adds no actions for it.
     */
    suspend fun actions(app: LaunchableApp): List<AppAction>
}
