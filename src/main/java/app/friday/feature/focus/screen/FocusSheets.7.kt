package app.friday.feature.focus.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.currentWindow
import app.friday.feature.focus.R

@Composable
fun KindSheet(ui: FocusUi.Setup, look: FocusLook, actions: FocusActions) {
    // System back closes the sheet, like a scrim tap, while this sheet is shown.
    BackHandler(onBack = actions.closeSheet)
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The scrim comes first so the sheet draws over it, and taps outside the sheet close it.
        Scrim(look, actions.closeSheet)
        Sheet(look, Modifier.align(Alignment.BottomCenter).testTag("focusKindSheet")) {
            Column {
                SheetHead(stringResource(R.string.focus_kind_title), null, look)
                // Only a count of exactly 1 uses the text without a number; any other count, zero
                // included, goes into the plural text.
                val deepRule = if (ui.emergencyPerDay == 1) {
                    stringResource(R.string.focus_kind_deep_rule)
                } else {
                    stringResource(R.string.focus_kind_deep_rule_many, ui.emergencyPerDay)
                }
                // Both cards follow draft.deep, so exactly one is marked selected.
                KindCard(
                    Glyph.Leaf,
                    stringResource(R.string.focus_kind_focus),
                    stringResource(R.string.focus_kind_focus_rule),
                    !ui.draft.deep,
                    look,
                    { actions.kind(false) },
                )
                Spacer(Modifier.height(16.dp))
                KindCard(
                    Glyph.Lock,
                    stringResource(R.string.focus_kind_deep),
                    deepRule,
                    ui.draft.deep,
                    look,
                    { actions.kind(true) },
                )
                // Bottom room below the cards depends on the window width
                Spacer(Modifier.height(if (currentWindow.kind.wide) PanelEnd else 97.dp))
            }
        }
    }
}
