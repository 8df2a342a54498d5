package app.friday.feature.settings

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hält beim Layoutwechsel die Position fest: mit zwei Panes wird nur der Scroll innerhalb
 * der Sektion gemerkt, sonst die Sektion unter dem Scroll ausgewählt samt Versatz darin.
 */
private class KeepPlaceOnResizeCollector(
    private val page: SettingsPageState,
    private val twoPane: Boolean,
    private val memory: PaneMemory,
    private val scroll: ScrollState,
    private val way: String,
) : FlowCollector<Boolean> {

    /**
     * The emitted value is ignored, so every emission that reaches here saves the current
     * position.
     */
    override suspend fun emit(value: Boolean) {
        // Im Suchmodus wird keine Position gemerkt.
        if (page.searching) return
        if (twoPane) {
            memory.inSection = scroll.value
        } else {
            // Oberkanten aller gelisteten Sektionen, deren Versatz bekannt ist
            val tops = page.listed().mapNotNull { s -> page.offsetOf(sectionKey(s))?.let { s to it } }
            // If sectionAt finds no section for the scroll value, nothing is remembered and the
            // selection stays unchanged.
            val found = SettingsPanes.sectionAt(scroll.value, tops) ?: return
            val (section, into) = found
            memory.select(section, way)
            // into is the offset within the found section, not the raw page scroll value.
            memory.inSection = into
        }
    }
}
