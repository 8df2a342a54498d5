package app.friday.feature.hub

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import app.friday.core.designsystem.FridayTheme
import app.friday.core.garden.RoomThing

/**
 * The player for the room's things. While the things are in view a player is built from what
 * moved since the room was last shown ([RoomBaseline]); the first one built is the opening. It
 * plays once the hub has [settled], and then the things are reported through [onRoomShown], so
 * the next visit plays only what changes after this one.
 */
@Composable
internal fun rememberRoomPlayer(
    room: RoomUi,
    thingsInView: Boolean,
    settled: Boolean,
    onRoomShown: (List<RoomThing>) -> Unit,
): RoomPlayer {
    val baseline = remember { RoomBaseline() }
    val motion = FridayTheme.motion
    val shown = rememberUpdatedState(onRoomShown)
    val live = thingsInView && room.ready
    val player = remember(room.things, live) {
        if (!live) {
            RoomPlayer(emptyMap(), room.things, opening = false)
        } else {
            val opening = !baseline.opened
            RoomPlayer(baseline.next(room.things, room.shown), room.things, opening)
        }
    }
    LaunchedEffect(player, settled) {
        if (!settled || !live) return@LaunchedEffect
        player.play(motion)
        shown.value(room.things)
    }
    return player
}
