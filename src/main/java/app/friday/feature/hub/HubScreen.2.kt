package app.friday.feature.hub

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.friday.core.config.ColorRole
import app.friday.core.config.HubTokens
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.art.SceneMotion

// Header, room and hero sections of the hub screen and the greeting text they use.

@Composable
private fun HeaderSection(
    ui: HubUi,
    pageColors: HubColors?,
    palette: AnimatedPalette,
    actions: HubActions,
) {
    val greeting = greetingText(ui)
    Header(
        text = greeting,
        ink = pageColors?.ink ?: palette.color(ColorRole.Ink),
        onSearch = actions.onSearch,
        modifier = Modifier.padding(bottom = GreetingGap - SectionGap),
    )
}

@Composable
private fun RoomSection(
    ui: HubUi,
    settled: Boolean,
    actions: HubActions,
    painted: Garden?,
    hub: HubTokens,
    faces: HeroFaces,
    roomMood: String,
    use24Hour: Boolean,
    motion: SceneMotion,
) {
    // Things count as in view only once a scene is known: with a painted
    // garden that needs its light, otherwise any kind but Block.
    val kind = ui.scene?.kind
    val thingsInView = ui.room.ready &&
        ui.room.things.isNotEmpty() &&
        kind != null &&
        if (painted != null) painted.light != null else kind != SceneKind.Block
    // Created outside the scene block, so both the outgoing and the incoming Hero share this one
    // player during a crossfade.
    val player = rememberRoomPlayer(
        room = ui.room,
        thingsInView = thingsInView,
        settled = settled,
        onRoomShown = actions.onRoomShown,
    )
    // Only a change of scene kind or light starts the 900 ms crossfade; other scene changes redraw
    // in place. Each Hero gets no focus level while focus is Off.
    ui.scene?.let { scene ->
        updateTransition(scene, label = "hero").Crossfade(
            animationSpec = tween(durationMillis = 900),
            contentKey = { it.kind to it.light },
        ) { s ->
            Hero(
                scene = s,
                room = ui.room,
                player = player,
                hub = hub,
                face = faces.remember(roomMood),
                roomMood = roomMood,
                use24Hour = use24Hour,
                focusLevel = focusLevelName(ui.focus.level).takeIf { ui.focus.level != FocusLevel.Off },
                onOpen = actions.onHero,
                painted = painted,
                motion = motion,
            )
        }
    }
    // Shown whether or not a scene is known.
    if (!ui.signedIn) {
        SignInCard(onSignIn = actions.onSignIn)
    }
}

@Composable
private fun greetingText(ui: HubUi): String {
    val greeting = stringResource(
        when (ui.greeting) {
            Greeting.Morning -> R.string.hub_greeting_morning
            Greeting.Afternoon -> R.string.hub_greeting_afternoon
            Greeting.Evening -> R.string.hub_greeting_evening
        }
    )
    // A null, empty or whitespace-only name falls back to the plain greeting; otherwise the
    // trimmed name is inserted.
    return ui.name?.trim()?.takeIf { it.isNotEmpty() }
        ?.let { stringResource(R.string.hub_greeting_named, greeting, it) }
        ?: greeting
}
