package app.friday.feature.tasks

import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneFade

/**
 * The page's per-lifetime graphics state:
 *  - [fade] — the scene fade, starting at the initial scene.
 *  - [failed] — whether loading failed.
 *  - [fur] — the current fur bitmap.
 *  - [composedAtMs] — the uptime at which the holder was created.
 */
internal class PageLookHolder(initial: SceneArt?, fur: ImageBitmap?) {
    val fade = SceneFade(initial)
    /**
     * Compose state, so readers recompose when either changes.
     */
    var failed by mutableStateOf(false)
    var fur: ImageBitmap? by mutableStateOf(fur)
    /**
     * Uptime ignores wall-clock changes and doesn't count deep sleep.
     */
    val composedAtMs: Long = SystemClock.uptimeMillis()
}
