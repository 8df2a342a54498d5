package app.friday.feature.focus.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.designsystem.MoodTheme
import app.friday.core.designsystem.ScenePalette
import app.friday.feature.focus.R
import app.friday.feature.lock.FocusEmergencyForm
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope
import app.friday.core.blocker.FocusScreen

@Singleton
class FocusScreens(private val scope: CoroutineScope) : FocusScreen {

    /** The focus emergency screen: a scrim with the emergency form in a sheet at the bottom. */
    @Composable
    private fun Emergency(
        config: FridayConfig,
        look: FocusLook,
        left: Int,
    ) {
        // This local scope shadows the constructor one, so close and confirm jobs are cancelled
        // when this screen leaves composition.
        val scope = rememberCoroutineScope()
        // Closing runs asynchronously in the composition's scope.
        val close = remember(scope, this) {
            { scope.launch { closeEmergency() } }
        }

        // Box stacks children in order, so the scrim drawn first stays beneath the sheet.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Home on the scrim runs the same close as dismissing the form.
            Scrim(look = look, onHome = { close() })

            MoodTheme(config, MoodId("focused"), true, false) {
                ScenePalette(emergencyPalette(config, look)) {
                    // Bottom alignment relies on the full-size parent Box; navigation bar padding
                    // keeps the sheet clear of the system bar.
                    Sheet(look, Modifier.align(Alignment.BottomCenter).navigationBarsPadding(), false) {
                        Box(Modifier.fillMaxWidth()) {
                            // The same left count feeds the form and its formatted note.
                            FocusEmergencyForm(
                                config.presence.blocker,
                                left,
                                stringResource(R.string.focus_emergency_note, left),
                                { close() },
                                { reason -> scope.launch { confirmEmergency(reason) } },
                            )
                        }
                    }
                }
            }
        }
    }
}
