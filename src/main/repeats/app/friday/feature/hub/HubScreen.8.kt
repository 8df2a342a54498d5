package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import app.friday.core.config.HubTokens
import app.friday.core.designsystem.art.SceneMotion

/**
 * The ambient home screen — a diorama you look *at*.
 *
 * Layout is responsive to width (true desktop landscape, not a stretched phone):
 *
 *  - Phone (compact): vertical stack — real Android status bar, small header, the
 *    scene filling the upper stage, the command bar pinned at the bottom.
 *  - Desktop (medium/expanded): the scene takes the LEFT ~60% as the hero, with a
 *    persistent quick-chat panel on the RIGHT for messaging while you look at it.
 */
@Composable
fun HubScreen(
    ui: HubUi,
    tokens: HubTokens,
    faces: HeroFaces,
    sceneDepth: String,
    compact: Boolean,
    actions: HubActions,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    signedIn: Boolean = true,
    colors: HubColors = FridayHubColors,
    look: GardenLook = NightRoomLook,
    source: GardenArtSource = InMemoryGardenArtSource,
) {
    if (expanded) {
        // Wide + tall enough → scene on the left, chat rail on the right.
        Row(modifier = modifier.fillMaxSize().background(colors.background)) {
            // The weights split the row 60/40 of the width. For example, a 1000dp row gives the
            // scene 600dp and the panel 400dp.
            Box(modifier = Modifier.weight(0.60f).fillMaxHeight()) {
                HubScene(ui, sceneDepth, actions, colors, look, source, Modifier.fillMaxSize())
            }
            // System bar insets are applied only to the chat panel. The scene on the left runs
            // edge to edge under the bars.
            Box(
                modifier = Modifier.weight(0.40f).fillMaxHeight()
                    .background(colors.surface)
                    .border(
                        width = 1.dp,
                        color = colors.surfaceHighest,
                        shape = RoundedCornerShape(0.dp),
                    )
                    .statusBarsPadding().navigationBarsPadding(),
            ) {
                QuickChatPanel(signedIn, colors, actions, Modifier.fillMaxSize())
            }
        }
    } else {
        // Compact phone — squeeze the whole diorama + command center into one glance.
        Column(modifier = modifier.fillMaxSize().background(colors.background)) {
            // The header is the topmost child of the column, so it alone absorbs the status bar
            // inset.
            Header(tokens.characterName, colors.onSurface, actions.onOpenSettings, Modifier.statusBarsPadding())
            // weight(1f) gives the scene whatever height is left after the header and the bottom
            // bar are measured.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                HubScene(ui, sceneDepth, actions, colors, look, source, Modifier.fillMaxSize())
            }
            if (signedIn) {
                CommandBar(
                    characterName = tokens.characterName,
                    status = ui.status,
                    loading = ui.loading,
                    onOpenChat = actions.onOpenChat,
                    onOpenCamera = actions.onOpenCamera,
                    onSend = actions.onSend,
                    onVoice = actions.onVoice,
                    onClear = actions.onClear,
                    colors = colors,
                    modifier = Modifier.navigationBarsPadding(),
                )
            } else {
                // Signed out, the command bar is replaced entirely, so none of its send or voice
                // actions are reachable.
                SignInCard(actions.onSignIn)
            }
        }
    }
}

/**
 * The garden scene inside a rounded frame, with the Stats and Rooms buttons in its
 * bottom corners.
 */
@Composable
private fun HubScene(
    ui: HubUi,
    sceneDepth: String,
    actions: HubActions,
    colors: HubColors,
    look: GardenLook,
    source: GardenArtSource,
    modifier: Modifier = Modifier,
) {
    val stage = rememberGardenStage(sceneDepth, ui.activeRoom, look, source)
    val tileAspect = stage.tileAspect
    Box(modifier, contentAlignment = Alignment.Center) {
        // Everything under the frame is composited in one layer and clipped once.
        // While `paused`, the sky and the touch/walk targets are dropped.
        Box(
            modifier = Modifier.fillMaxSize()
                .graphicsLayer { shape = RoundedCornerShape(10.dp); clip = true },
        ) {
            if (!ui.paused) {
                SkyHeader(tileAspect, look, source)
            }
            // The room style drives the garden's pop and rained flags for the active room.
            val roomStyle = room(ui.activeRoom)
            FullGarden(
                look = look,
                roomName = ui.activeRoom,
                roomLabel = ui.roomLabel,
                modifier = (if (!ui.paused) {
                    // The world stirs under the finger, and taps on the floor pick a walk target.
                    Modifier.stirOnTouch(ui.motion).walkTarget(ui.walk)
                } else {
                    // A plain Modifier keeps eventCue in the chain, so celebration and mood cues
                    // still play while paused.
                    Modifier
                }).eventCue(ui.celebrating, ui.mood),
                pop = roomStyle.pop,
                rained = roomStyle.rained,
            )
        }
        // Two bottom-corner buttons: Stats and Rooms. Hidden while paused.
        if (!ui.paused) {
            // These buttons sit in the outer Box, outside the clipped layer, so the rounded
            // corners never cut them.
            Stats(ui.stats, Modifier.align(Alignment.BottomStart).padding(10.dp))
            RoomsButton(
                selectedRoom = ui.activeRoom,
                onChange = actions.onEnterRoom,
                onScreenshot = actions.onScreenshot,
                onBuddy = ui.onOpenProfile,
                onChat = actions.onOpenChat,
                onCamera = actions.onOpenCamera,
                modifier = Modifier.align(Alignment.BottomEnd).padding(10.dp),
            )
        }
    }
}

// Feeds every touch gesture on the garden into the scene motion.
private fun Modifier.stirOnTouch(motion: SceneMotion): Modifier =
    pointerInput(motion) {
        // awaitEachGesture waits for every pointer to lift before the next gesture begins, so each
        // touch stirs the scene exactly once, at its first down position. Later moves and the lift
        // are ignored.
        awaitEachGesture {
            // The down event is not consumed here, so the walk target modifier chained after this
            // one still receives the same tap.
            val down = awaitFirstDown()
            motion.stir(down.position)
        }
    }
