/*
 * Offers one favourite toggle per app, read from a single snapshot of the favourites: remove if
 * the app is already one, otherwise add, disabled once the set reaches the limit. Each action's
 * run reports success only on the expected change.
 */
package app.friday.core.launcher

import app.friday.core.model.LaunchableApp
import kotlinx.coroutines.flow.first

/** Puts add-or-remove directly on the app, read from the live favourites set. */
class FavouriteActionProvider(private val favourites: Favourites) : AppActionProvider {
    override suspend fun actions(app: LaunchableApp): List<AppAction> {
        val current = favourites.keys.first()
        if (app.key in current) {
            return listOf(
                AppAction(
                    id = "favourite:remove",
                    label = "Remove from favourites",
                    order = 100,
                    run = { favourites.remove(app.key) == FavouriteChange.Removed },
                ),
            )
        }
        val max = favourites.limit.value
        // With a limit of 4 and 4 favourites stored, add is disabled and labelled Favourites full
        // (4).
        val full = current.size >= max
        return listOf(
            AppAction(
                id = "favourite:add",
                label = when {
                    full -> "Favourites full ($max)"
                    else -> "Add to favourites"
                },
                order = 100,
                enabled = !full,
                run = { favourites.add(app.key) == FavouriteChange.Added },
            ),
        )
    }
}
