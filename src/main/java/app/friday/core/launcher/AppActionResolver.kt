/*
 * Gathers actions for an app from every provider, removes shortcut actions when any policy asks,
 * and returns them in a fixed sort.
 */
package app.friday.core.launcher

import app.friday.core.model.LaunchableApp

class AppActionResolver(
    private val providers: Set<AppActionProvider>,
    private val policies: Set<AppActionPolicy> = emptySet(),
) {
    suspend fun actionsFor(app: LaunchableApp): List<AppAction> {
        // Only an explicit true hides shortcuts; false or null from every policy keeps actions
        // whose ids start with shortcut: in the list.
        val hide = policies.any { it.hideShortcuts(app) == true }
        return providers.flatMap { it.actions(app) }
            .filterNot { hide && it.id.startsWith("shortcut:") }
            .sortedWith(compareBy({ it.order }, { it.id }))
    }
}
