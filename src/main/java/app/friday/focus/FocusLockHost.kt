/*
 * Builds the Activity version of the lock by nesting LockRoute in the frame and theme, passing
 * every dependency and onClose through unchanged and adding only fixed settings.
 */
package app.friday.focus

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.friday.core.blocker.Blocker
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.designsystem.FridayFrame
import app.friday.core.designsystem.MoodTheme
import app.friday.core.launcher.AppCatalog
import app.friday.core.launcher.AppLauncher
import app.friday.feature.lock.LockRoute

/**
 * Hosts the lock inside the "focused" mood theme and wrapped in `FridayFrame`,
 * showing `LockRoute` full size.
 */
@Composable
fun FocusLockHost(
    packageName: String,
    config: FridayConfig,
    blocker: Blocker,
    catalog: AppCatalog,
    launcher: AppLauncher,
    prefs: PrefsRepository,
    themes: ThemeRepository,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Mood and dynamic color are fixed here, not taken from the caller or the config.
    MoodTheme(
        config = config,
        mood = MoodId("focused"),
    ) {
        // The caller's modifier sizes the frame; LockRoute gets its own fillMaxSize so it fills
        // that frame.
        FridayFrame(modifier = modifier) {
            // Closing is left entirely to onClose; inActivity is always true on this path.
            LockRoute(
                packageName = packageName,
                config = config,
                blocker = blocker,
                catalog = catalog,
                launcher = launcher,
                prefs = prefs,
                onBack = onClose,
                modifier = Modifier.fillMaxSize(),
                themes = themes,
                duringFocus = true,
            )
        }
    }
}
