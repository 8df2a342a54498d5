package app.friday.feature.focus.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import java.time.Instant

/** A quick-pick sheet: a scrim and a bottom-aligned sheet inside a full-screen box. */
@Composable
internal fun PickSheet(
    ui: FocusUi.Setup,
    look: FocusLook,
    frame: FocusFrame,
    clock: FocusClock,
    now: Instant,
    actions: FocusActions,
) {
    // System back closes the sheet.
    BackHandler(onBack = actions.closeSheet)
    val what = ui.draft.what
    Box(
        Modifier
            .fillMaxSize()
            .imePadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn before the sheet so the sheet sits on top.
        Scrim(look, actions.closeSheet)
        // Capped at 80dp under the frame height, so on an 800dp frame the sheet is at most 720dp
        // and some scrim stays visible above it.
        Sheet(
            look = look,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .heightIn(max = frame.height - 80.dp)
                .testTag("focusPickSheet"),
        ) {
            pickSheetContent(look, what, actions, ui, now, clock, frame)
        }
    }
}
