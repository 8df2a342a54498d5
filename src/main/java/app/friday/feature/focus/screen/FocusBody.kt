package app.friday.feature.focus.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.FocusTokens
import app.friday.core.designsystem.currentWindow

import java.time.Instant

/** The face the scene wears for a state; setup and the empty state read open. */
internal fun faceOf(ui: FocusUi): FocusFace =
    when (ui) {
        is FocusUi.Running -> if (ui.peek != null) FocusFace.Peek else FocusFace.Closed
        is FocusUi.Finished -> if (ui.session.endedEarly) FocusFace.Open else FocusFace.Happy
        is FocusUi.Setup, FocusUi.None -> FocusFace.Open
    }

/**
 * The Focus surface: the scene behind the screen for the current state.
 *
 * [controlsInset] is passed to the scene and keeps the state's layers clear of the bottom edge.
 */
@Composable
fun FocusBody(
    ui: FocusUi,
    tokens: FocusTokens,
    look: FocusLook,
    art: FocusArt?,
    light: FocusLight,
    seconds: () -> Float,
    clock: FocusClock,
    now: Instant,
    actions: FocusActions,
    modifier: Modifier = Modifier,
    controlsInset: Dp = 0.dp,
) {
    // Children of the Box stack in call order, so the scene draws first and the state's layers sit
    // on top of it.
    Box(modifier) {
        val face = faceOf(ui)
        // The scene behind the state's screen.
        FocusScene(
            art,
            tokens,
            look,
            light,
            face,
            seconds,
            veil = true,
            veilLift = controlsInset,
        )

        // The frame is measured from the space left above the controls inset.
        val cards =
            currentWindow.kind.wide
        BoxWithConstraints(Modifier.fillMaxSize().padding(bottom = controlsInset)) {
            // Keyed on the measured size and the wide flag, so the frame is rebuilt only when the
            // space left above the inset or the window kind changes, not on every state update.
            val frame = remember(maxWidth, maxHeight, cards) { FocusFrame.of(maxWidth, maxHeight, cards) }
            FocusLayers(ui, look, frame, clock, now, tokens.motion.holdMs.toLong(), actions)
        }
    }
}

/** The screen and sheets on top of the scene, per state. */
@Composable
private fun FocusLayers(
    ui: FocusUi,
    look: FocusLook,
    frame: FocusFrame,
    clock: FocusClock,
    now: Instant,
    holdMs: Long,
    actions: FocusActions,
) {
    when (ui) {
        is FocusUi.Setup -> {
            // Drawn before the overlays below so that any key pad or sheet lies over the setup
            // screen.
            SetupScreen(
                ui,
                look,
                frame,
                clock,
                now,
                holdMs,
                actions,
            )
            // The number keys take precedence over any open sheet.
            val cardMax = frame.inside
            // Only the first matching branch draws, so at most one overlay shows. A sheet left set
            // while number is non-null stays hidden and returns once number clears.
            when {
                ui.number != null ->
                    NumberKeys(
                        till = FocusSetup.tillEnd(ui.draft, now),
                        now = now,
                        clock = clock,
                        look = look,
                        frame = cardMax,
                        actions = actions,
                    )
                ui.sheet == SetupSheet.Pick ->
                    PickSheet(
                        ui,
                        look,
                        cardMax,
                        clock,
                        now,
                        actions,
                    )
                ui.sheet == SetupSheet.Kind ->
                    KindSheet(
                        ui,
                        look,
                        actions,
                    )
                ui.sheet == SetupSheet.Apps ->
                    AppsSheet(
                        ui,
                        look,
                        cardMax,
                        actions,
                    )
            }
        }
        is FocusUi.Running -> {
            RunningScreen(ui, look, frame, clock, holdMs, actions)
            // The apps sheet over the running screen, when it is open.
            ui.apps?.let { apps ->
                val maxWidth = frame.inside
                // Remembered against actions so the sheet keeps the same back callback across
                // recompositions until actions itself changes.
                val onBack =
                    remember(actions) {
                        {
                            actions.openApps(false)
                        }
                    }
                RunningAppsSheet(apps, look, maxWidth, actions.launch, onBack)
            }
        }
        is FocusUi.Finished -> DoneScreen(ui, look, frame, clock, actions)
        // With no state, only the scene shows and no layers are drawn.
        FocusUi.None -> Unit
    }
}
