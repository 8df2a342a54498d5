package app.friday.core.character

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.MoodTheme

/**
 * The egg's head as a conversation-chip avatar. The whole body is drawn at [SCALE].
 */
private const val CAT_EYES_UNITS = 58f
/**
 * Every dp size here is a body-unit length times SCALE (8/27). For example, 132 × SCALE ≈ 39.11
 * for the egg height, 116 × SCALE ≈ 34.37 for the cat height, and 46 × SCALE ≈ 13.63 for the egg
 * eyes.
 */
private const val SCALE = 0.2962963f
val ChatFaceWidth = 32.dp
internal val CHAT_EGG_HEIGHT = 39.11111f.dp
internal val CHAT_CAT_HEIGHT = 34.37037f.dp
private val PROUD = MoodId("proud")
internal val EGG_EYES_Y = 13.62963f.dp
internal val CAT_EYES_Y = (CAT_EYES_UNITS * SCALE).dp

/**
 * The face mood the avatar shows: [ChatPose.Proud] always shows the proud mood, otherwise [faceMood].
 */
internal fun shownMood(pose: ChatPose, faceMood: MoodId?): MoodId? =
    if (pose == ChatPose.Proud) PROUD else faceMood

/**
 * Remembers a [CharacterState] + [ChatFaceState] pair on its own coroutine scope. Its tilts are
 * zeroed, and first show is a snap rather than a morph.
 */
@Composable
fun rememberChatFaceState(
    config: FridayConfig,
    spec: CharacterSpec,
    roomMood: MoodId,
    pose: ChatPose = ChatPose.Room,
    faceMood: MoodId? = null,
): ChatFaceState {
    val scope = rememberCoroutineScope()
    // Only config, spec and scope rebuild the state. Later mood or pose changes reach it through
    // ChatFace's LaunchedEffect instead.
    return remember(config, spec, scope) {
        val character = CharacterState(spec, roomMood, scope, false)
        // The head sits forward and level.
        character.riseOverride = 0f
        character.tiltOverride = 0f
        val state = ChatFaceState(character, config)
        // Feed the initial mood and snap straight to the first face.
        state.show(roomMood, pose, faceMood = faceMood)
        // Without this snap, the first frame would morph in from whatever face the character
        // starts with.
        character.face.morph.snapTo(character.face.targetFace())
        state
    }
}

/**
 * A face-only, scaled head bound to [state]'s character, sized to the chip.
 *
 * [pose] is passed on to [ChatFaceState.show]; [ChatPose.Proud] also forces the proud face mood.
 */
@Composable
fun ChatFace(
    state: ChatFaceState,
    roomMood: MoodId,
    pose: ChatPose,
    modifier: Modifier = Modifier,
    lookDown: Boolean = false,
    // Friday's current UI mood — applied to this avatar only, never the global palette.
    faceMood: MoodId? = null,
    skin: CatSkin = CatSkin.plain,
) {
    // The keys restart this effect whenever any input changes, so each change calls show again.
    LaunchedEffect(state, roomMood, pose, lookDown, faceMood) {
        state.show(roomMood, pose, lookDown, faceMood)
    }
    // Applies the skin after every successful composition.
    SideEffect { state.character.skin = skin }

    // This must follow the same Proud rule as show, or the theme and the face could disagree.
    val shown = shownMood(pose, faceMood)
    // The scaled head, in the chip's size.
    Box(
        modifier.size(width = ChatFaceWidth, height = state.height),
        contentAlignment = Alignment.TopStart,
    ) {
        // Both branches draw this same lambda, so theming never changes the layout.
        val body: @Composable () -> Unit = {
            Box(
                Modifier
                    .wrapContentSize(Alignment.TopStart, unbounded = true)
                    .width(ChatFaceWidth)
                    .shrunkBy(SCALE, clip = false),
            ) {
                FridayCharacter(state.character, showLegs = false, interactive = false)
            }
        }
        // The avatar borrows the face mood only when it differs from the room's and the look isn't
        // the cat's.
        if (shown != null && shown != roomMood && state.character.look != CatLook) {
            MoodTheme(state.config, shown, FridayTheme.darkTheme, false, body)
        } else {
            body()
        }
    }
}
