package app.friday.feature.focus.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

@Composable
fun RunningAppsSheet(
    apps: List<AppRow>,
    look: FocusLook,
    frame: FocusFrame,
    onLaunch: (String) -> Unit,
    onClose: () -> Unit,
) {
    // System back closes the sheet, as the scrim does, rather than leaving the screen.
    BackHandler(onBack = onClose)
    Box(
        Modifier
            .fillMaxSize()
    ) {
        // Drawn before the sheet so the sheet sits on top of it.
        Scrim(look, onClose)
        // The height cap keeps at least 200dp of the frame above the sheet, so the scrim stays
        // visible and tappable there.
        Sheet(
            look = look,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .heightIn(max = frame.height - 200.dp),
        ) {
            Column(Modifier.padding(bottom = 32.dp)) {
                SheetHead(
                    title = stringResource(app.friday.feature.focus.R.string.focus_apps_title),
                    sub = stringResource(app.friday.feature.focus.R.string.focus_apps_sub),
                    look = look,
                )
                // Only the rows scroll; the header stays fixed above them.
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // The click lambda is remembered per app and onLaunch, so each row keeps the
                    // same instance across recompositions. An empty list leaves only the header.
                    apps.forEach { app ->
                        val onClick = remember(onLaunch, app) { { onLaunch(app.packageName) } }
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(52.dp)
                                .clickable(role = Role.Button, onClick = onClick)
                        ) {
                            FocusText(
                                text = app.label,
                                style = FocusType.row,
                                color = look.ink,
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(start = 24.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}
