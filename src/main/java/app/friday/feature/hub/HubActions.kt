package app.friday.feature.hub

import androidx.compose.runtime.Stable
import app.friday.core.garden.RoomThing

/** What the hub hands down: one callback per intent. */
@Stable
class HubActions(
    val onSearch: () -> Unit,
    val onHero: (HeroTap) -> Unit,
    val onChat: () -> Unit,
    val onTasks: () -> Unit,
    val onGoals: () -> Unit,
    val onFocus: () -> Unit,
    val onScreenTime: () -> Unit,
    val onNotebook: () -> Unit,
    val onSettings: (String?) -> Unit,
    val onSignIn: () -> Unit,
    /** Called with the room things that were shown. */
    val onRoomShown: (List<RoomThing>) -> Unit = {},
)
