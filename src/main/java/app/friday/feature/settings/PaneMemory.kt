package app.friday.feature.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue

/**
 * Where the settings pane was, kept across recreation. Section, offset and way are saved;
 * defaults cover every field. The way is kept because section ids are only addresses inside
 * it, so a memory taken in another way is not reused.
 */
class PaneMemory(
    section: String? = null,
    inSection: Int = 0,
    forWay: String = "",
) {
    private var section by mutableStateOf(section)
    private var forWay by mutableStateOf(forWay)
    /**
     * Only read back through inSectionFor, which ignores it once the way has changed.
     */
    var inSection by mutableIntStateOf(inSection)

    /** The section to show: the remembered one while its way still offers it, else [default]. */
    fun open(default: SettingsSection, way: String, listed: List<SettingsSection>): SettingsSection =
        SettingsSection.of(section)?.takeIf { forWay == way && it in listed } ?: default

    /** The remembered offset, or the top when this way is not the one it was taken in. */
    fun inSectionFor(way: String): Int = if (forWay == way) inSection else 0

    /**
     * Two panes: the scroll [value] is the place inside the open section. [way] is the pane's
     * way, which [select] already recorded with the section.
     */
    fun rememberInSection(way: String, value: Int) {
        inSection = value
    }

    /**
     * One column: the section whose top lies at or above the page scroll [value] becomes the
     * remembered one, with the offset into it. Nothing changes while no section top is known.
     */
    internal fun rememberFromPage(way: String, value: Int, page: SettingsPageState) {
        val tops = page.listed().mapNotNull { s -> page.offsetOf(sectionKey(s))?.let { s to it } }
        val (section, into) = SettingsPanes.sectionAt(value, tops) ?: return
        select(section, way)
        inSection = into
    }

    /** Record where the pane now is, for [way]. */
    fun select(section: SettingsSection, way: String) {
        this.section = section.id
        forWay = way
        // A newly chosen section opens at its top, not at the offset of the one left.
        inSection = 0
    }

    /**
     * For example, a target with section id "x" and row "y" gives "x/y"; a null target gives "/".
     */
    companion object {
        /** A way is the section and the row its arrival addressed. */
        fun wayKey(target: SettingsTarget?): String = "${target?.section?.id.orEmpty()}/${target?.row.orEmpty()}"

        /**
         * Save and restore rely on the same order: section, offset, way. A null section is stored
         * as "" and read back as null.
         */
        val Saver: Saver<PaneMemory, Any> = Saver(
            save = { listOf(it.section ?: "", it.inSection, it.forWay) },
            restore = { saved ->
                val list = saved as List<*>
                PaneMemory(
                    (list[0] as String).takeIf(String::isNotEmpty),
                    list[1] as Int,
                    list[2] as String,
                )
            },
        )
    }
}
