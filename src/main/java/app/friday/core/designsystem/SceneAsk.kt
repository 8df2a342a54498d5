package app.friday.core.designsystem

import android.view.Window

/**
 * A request for the system-bar icon darkness of [window].
 */
internal class SceneAsk(
    val window: Window?,
    val darkIcons: Boolean,
)
