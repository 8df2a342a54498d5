package app.friday.feature.talk

import android.os.SystemClock
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.core.character.CatSkin
import app.friday.core.character.CharacterSpec
import app.friday.core.config.ColorRole
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.config.NeutralsMode
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.components.FridayTitleRow
import app.friday.core.designsystem.components.QuietPill
import app.friday.domain.talk.ClientAction
import app.friday.feature.talk.ChatWide.chatColumn

/** How long a fresh reply's arrival runs, in milliseconds. */
private const val ARRIVAL_MS = 4_000f

/** The [TalkLook] of the open conversation, provided by the chat body. */
internal val LocalTalkLook = staticCompositionLocalOf<TalkLook> { error("No TalkLook") }

/**
 * One arrival clock for the reply keyed by [key]. [since] is when it arrived, so a clock
 * recreated later picks up where it left off; a reply with no [since] is reported through
 * [onArrive] as it starts. With [reduced] motion there is no clock.
 */
@Composable
fun rememberArrival(key: String?, since: Long?, reduced: Boolean, onArrive: (String) -> Unit): Arrival {
    // The effect is not keyed on the callback, so it reads the latest one through this state.
    val arrived = rememberUpdatedState(onArrive)
    // Keyed on key and reduced only, so a new since for the same reply does not rebuild the clock.
    val clock = remember(key, reduced) {
        // Time already elapsed since arrival, clamped to 0..ARRIVAL_MS. A reply that arrived 1,500
        // ms ago starts its clock at 1,500 with 2,500 ms left. A since later than now clamps to 0,
        // and one older than 4 s starts the clock already finished.
        val already = since?.let { (SystemClock.uptimeMillis() - it).toFloat().coerceIn(0f, ARRIVAL_MS) } ?: 0f
        if (key != null && !reduced) Animatable(already) else null
    }
    LaunchedEffect(key, clock) {
        if (key == null) return@LaunchedEffect
        // Only a reply with no recorded arrival time is reported. A clock recreated from since
        // stays silent, so onArrive fires once per reply.
        if (since == null) {
            arrived.value(key)
        }
        // Run only what is left of the arrival.
        val left = clock?.let { ARRIVAL_MS - it.value } ?: 0f
        // A finished or missing clock leaves nothing to run, and a zero-length tween is never
        // started.
        if (left > 0f) {
            clock?.animateTo(ARRIVAL_MS, tween(durationMillis = left.toInt(), easing = LinearEasing))
        }
    }
    return remember(key, clock) { Arrival(key, clock) }
}

/**
 * The conversation. [scene], when set, paints the screen with the room's palette and chat
 * paint and sets the system bar icons; `null` is the plain app. [reducedMotion] also snaps
 * the palette fade.
 */
@Composable
fun TalkScreen(
    ui: TalkUi,
    config: FridayConfig,
    room: MoodId,
    field: TextFieldState,
    actions: TalkActions,
    modifier: Modifier = Modifier,
    reducedMotion: Boolean = false,
    scene: ChatScene? = null,
) {
    if (scene != null) {
        SceneBarIcons(darkIcons = false)
    }
    // With no scene the fade still runs at 900 ms. A scene with fade off snaps like reduced
    // motion.
    ScenePalette(target = scene?.palette, durationMs = scene?.fadeMs ?: 900, instant = reducedMotion || (scene != null && !scene.fade)) {
        CompositionLocalProvider(LocalChatPaint provides scene?.paint) {
            ChatBody(ui, config, room, field, actions, reducedMotion, scene, modifier)
        }
    }
}

// The keyboard's visibility is read through an experimental inset.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChatBody(
    ui: TalkUi,
    config: FridayConfig,
    room: MoodId,
    field: TextFieldState,
    actions: TalkActions,
    reducedMotion: Boolean,
    scene: ChatScene?,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val dark = FridayTheme.darkTheme
    val spec = remember(config) { CharacterSpec.from(config) }
    val painted = scene != null
    val skin = scene?.skin ?: CatSkin.plain
    // Neutrals are Night whenever a scene paints or the theme is dark; otherwise the
    // room's mood presence decides.
    val look = remember(room, config, spec, dark, reducedMotion, painted, skin) {
        val night = if (painted || dark) {
            true
        } else {
            config.presence.moods[room]?.neutrals == NeutralsMode.Night.id
        }
        TalkLook(config, spec, room, night, reducedMotion, painted, skin)
    }

    // Report keyboard visibility, and drop focus once the keyboard closes.
    val ime = WindowInsets.isImeVisible
    val focusManager = LocalFocusManager.current
    // Runs on first composition as well as each change, so the starting keyboard state is reported
    // too.
    LaunchedEffect(ime) {
        actions.onKeyboard(ime)
        if (!ime) {
            focusManager.clearFocus()
        }
    }

    // One arrival clock for the whole thread.
    val arrival = rememberArrival(ui.fresh, ui.freshSince, reducedMotion, actions.onArrive)

    val editField = remember { FocusRequester() }
    // Rebuilt only when the actions instance changes. Every other callback is passed through
    // unchanged.
    val composerActions = remember(actions) {
        // Editing the plan also focuses the composer field.
        val onClient: (ClientAction) -> Unit = {
            if (it == ClientAction.EditPlan) {
                actions.onEdit()
                // requestFocus throws while the requester is not attached to a field. The failure
                // is dropped so the edit still goes through.
                runCatching { editField.requestFocus() }
            } else {
                actions.onClient(it)
            }
        }
        TalkActions(
            actions.onBack, actions.onSend, actions.onRetry, actions.onTryAgain, actions.onCard,
            onClient, actions.onDraft, actions.onArrive, actions.onKeyboard, actions.onTick,
            actions.onFirstRun, actions.onFirstRunRow, actions.onEdit, actions.onCheckin,
            actions.onScrolled,
        )
    }

    val wide = currentWindow.kind.wide
    CompositionLocalProvider(LocalTalkLook provides look) {
        // The tinted canvas behind the whole conversation.
        Box(modifier
            .fillMaxSize()
            .drawBehind {
                drawRect(palette.color(ColorRole.Tint))
            }) {
            Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.statusBars)) {
                Header(composerActions, Modifier.chatColumn(wide))
                // The thread takes all height left between the header and the dock.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    Thread(ui, arrival, reducedMotion, composerActions, wide)
                }
                Dock(ui, arrival, field, composerActions, reducedMotion, editField, Modifier.chatColumn(wide))
            }
        }
    }
}

/** The title row: back, a goals pill, and a downward swipe that also goes back. */
@Composable
private fun Header(actions: TalkActions, modifier: Modifier = Modifier) {
    // Dragging down past [HeaderSwipe] goes back.
    val back = rememberUpdatedState(actions.onBack)
    val title = stringResource(R.string.talk_title)
    val backLabel = stringResource(R.string.talk_back)
    FridayTitleRow(
        title = title,
        onBack = actions.onBack,
        modifier = modifier.pointerInput(Unit) {
            // Downward drag adds and upward subtracts, so only the net pull counts. At density 2,
            // HeaderSwipe is 128 px.
            var pull = 0f
            detectVerticalDragGestures(
                onDragStart = { pull = 0f },
                onDragEnd = { if (pull > HeaderSwipe.toPx()) back.value() },
                onVerticalDrag = { _, by -> pull += by },
            )
        },
        backDescription = backLabel,
        actions = {
            QuietPill(
                text = stringResource(R.string.talk_goals),
                onPress = { actions.onClient(ClientAction.OpenGoals) },
                icon = FridayIcon.Goal,
            )
        },
    )
}

/** How far down the header must be dragged to go back. */
private val HeaderSwipe = 64.dp

/**
 * The dock: an optional banner, quick replies and the composer, stacked at the bottom
 * above the keyboard and the navigation bar.
 */
@Composable
private fun Dock(ui: TalkUi, arrival: Arrival, field: TextFieldState, actions: TalkActions, reduced: Boolean, editFocus: FocusRequester, modifier: Modifier = Modifier) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .then(modifier)
        .windowInsetsPadding(WindowInsets.ime.union(WindowInsets.navigationBars))
        .padding(bottom = 8.dp), verticalArrangement = Arrangement.Bottom) {
        ui.banner?.let { Banner(it) }
        // The chips arrive with the newest reply.
        if (ui.chips.isNotEmpty()) {
            // Chips take their arrival from the last row only when it is a Reply. Otherwise they
            // get no arrival.
            val prompt = ui.rows.lastOrNull() as? TalkRow.Reply
            QuickReplies(ui, prompt?.let { arrival.of(it.key) }, actions::chip, reduced)
        }
        Composer(field, actions, ui.editing, editFocus)
    }
}
