/*
 * Suspend function that packs screen tile, tick and presence set into a Triple in argument order,
 * passing each through as given.
 */
package app.friday.feature.home

import app.friday.core.data.work.Tick
import app.friday.domain.presence.PresenceSignal

object InputsTickSets : suspend (ScreenTile, Tick, Set<PresenceSignal>) -> Triple<ScreenTile, Tick, Set<PresenceSignal>> {
    override suspend fun invoke(
        screen: ScreenTile,
        tick: Tick,
        presence: Set<PresenceSignal>,
    ): Triple<ScreenTile, Tick, Set<PresenceSignal>> = Triple(screen, tick, presence)
}
