/*
 * Connects a talk view model to its Compose screen. The view model's ui and look flows are
 * collected with lifecycle awareness and passed to TalkScreen inside a mood theme, and user events
 * go back through one TalkActions bundle. While the screen is resumed, the view model is opened
 * and its day is watched, and a disabled signal sends the user back. The draft field is filled
 * once from the view model, and the system animator scale decides reduced motion.
 */
package app.friday.feature.talk

import android.content.Context
import android.provider.Settings
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.MoodTheme
import app.friday.domain.talk.ClientAction
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Wires [TalkViewModel] into [TalkScreen]: lifecycle, draft restore, first-run, actions into the app. */
@Composable
fun TalkRoute(
    viewModel: TalkViewModel,
    config: FridayConfig,
    mood: MoodId,
    onBack: () -> Unit,
    onClient: (ClientAction) -> Unit,
    modifier: Modifier = Modifier,
    onYourDay: (FirstRunRow?) -> Unit = {},
) {
    val ui by viewModel.ui.collectAsStateWithLifecycle()
    // Held as updated state so the resumed loop and the remembered actions call the latest mood
    // and back handler without restarting or being rebuilt.
    val nowMood by rememberUpdatedState(mood)
    val nowBack by rememberUpdatedState(onBack)
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    LaunchedEffect(viewModel, lifecycle) {
        // This block starts again each time the screen reaches RESUMED and is cancelled when the
        // screen drops below it, so open() runs on every resume.
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.open()
            coroutineScope {
                launch { viewModel.watchDay() }
                // Suspends for as long as the screen is resumed, and any false emission navigates
                // back.
                viewModel.enabled.collect { on -> if (!on) nowBack() }
            }
        }
    }
    val draft = remember { TextFieldState() }
    var restored by remember { mutableStateOf(false) }
    // The restored flag stops a later viewModel change from overwriting text the user typed, and a
    // null draft leaves the field empty.
    LaunchedEffect(viewModel) {
        if (!restored) {
            viewModel.draft()?.let(draft::setTextAndPlaceCursorAtEnd)
            restored = true
        }
    }

    val ctx = LocalContext.current
    val reduced = remember(ctx) { ctx.reducedMotion() }
    // Rebuilt only when viewModel, onClient or onYourDay change. onFirstRun marks first run done
    // and, when passed false, opens your day with no row.
    val actions = remember(viewModel, onClient, onYourDay) { TalkActions(
        onBack = { nowBack() },
        onSend = { viewModel.send(it, nowMood.value) },
        onRetry = viewModel::retry,
        onTryAgain = viewModel::tryAgain,
        onCard = viewModel::tap,
        onClient = onClient,
        onDraft = viewModel::onDraft,
        onArrive = viewModel::arrived,
        onKeyboard = viewModel::setKeyboard,
        onTick = viewModel::tick,
        onFirstRun = {
            viewModel.firstRunDone()
            if (!it) onYourDay(null)
        },
        onFirstRunRow = { row -> onYourDay(row) },
        onEdit = viewModel::edit,
        onCheckin = viewModel::checkin,
        onScrolled = viewModel::scrolled,
    ) }
    val lookters = remember(viewModel) { viewModel.look }
    // Initial look, so the first frame has a value before the look flow emits.
    val look = remember(viewModel) { viewModel.lookAtOpen() }
    val activeLook by lookters.collectAsStateWithLifecycle(look)
    val scene = rememberChatScene(activeLook, config)
    MoodTheme(config, mood, FridayTheme.darkTheme) {
        TalkScreen(ui, config, mood, draft, actions, modifier, reduced, scene)
    }
}

/** Android's own animator scale; a scale of 0 means animations are off. */
fun Context.reducedMotion(): Boolean = Settings.Global.getFloat(
    contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f,
) == 0f
