package app.friday.feature.home

import app.friday.core.model.AppKey

/** One [TextCap] per dock app. */
class DockTextCaps {
    /**
     * Entries are never removed, so each key keeps one TextCap for this object's life.
     */
    private val caps = HashMap<AppKey, TextCap>()

    /** The app's [TextCap], created on first use. */
    fun of(key: AppKey): TextCap = caps.getOrPut(key) { TextCap() }
}
