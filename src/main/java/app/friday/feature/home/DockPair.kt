/*
 * Suspend two-argument function that packs the app list and edge value into a Pair unchanged.
 */
package app.friday.feature.home

import app.friday.core.model.AppKey

object DockPair : suspend (List<AppKey>, Int) -> Pair<List<AppKey>, Int> {
    override suspend fun invoke(
        apps: List<AppKey>,
        homeEdge: Int,
    ): Pair<List<AppKey>, Int> = apps to homeEdge
}
