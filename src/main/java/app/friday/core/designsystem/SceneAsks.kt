package app.friday.core.designsystem

import android.view.Window

/**
 * The stack of mounted scenes' system-bar asks, newest last.
 */
internal object SceneAsks {
    private val asks = mutableListOf<SceneAsk>()

    operator fun plusAssign(ask: SceneAsk) {
        asks += ask
    }

    operator fun minusAssign(ask: SceneAsk) {
        // Removes only the first matching entry, so an ask added twice needs two removals.
        asks -= ask
    }

    /** The icon demand of the newest ask for [window], or null when it has none. */
    fun top(window: Window?): Boolean? = asks.lastOrNull { it.window === window }?.darkIcons
}
