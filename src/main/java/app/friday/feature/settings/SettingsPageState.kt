package app.friday.feature.settings

import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * The settings page's UI state: the search query, the open section, the flashed row and the
 * scroll landmarks of the content column.
 */
@Stable
internal class SettingsPageState(
    private val entries: List<SettingEntry>,
    private val queryState: State<String>,
    private val visibilityState: State<SettingsVisibility>,
) {
    /**
     * For duplicate ids the last entry wins.
     */
    private val byId = entries.associateBy { it.id }
    private val anchors = mutableMapOf<String, LayoutCoordinates>()
    /** The content column's own coordinates; landmark offsets are measured inside this column. */
    var content: LayoutCoordinates? = null
    /**
     * Id of the flashed row; null when no row is flashed.
     */
    var flash by mutableStateOf<String?>(null)

    /**
     * Trimmed, so a whitespace-only query does not count as a search.
     */
    private val query: String get() = queryState.value.trim()
    val searching: Boolean get() = query.isNotEmpty()

    /**
     * Visibility is not checked here. An unknown id is shown when not searching and hidden while
     * searching.
     */
    fun shows(id: String): Boolean {
        if (!searching) return true
        return byId[id]?.matches(query) ?: false
    }

    /** True if any of [ids] is shown and, while searching, matches the query. */
    fun anyShown(ids: Collection<String>): Boolean = ids.any { id ->
        val e = byId[id] ?: return@any false
        // Ids not in the entry list count as not shown.
        e.shown(visibilityState.value) && (!searching || e.matches(query))
    }

    /**
     * The section whose tab is open; null is the listing. An open tab hides the other sections
     * unless a search is running.
     */
    var open by mutableStateOf<SettingsSection?>(null)
    fun sectionShown(section: SettingsSection): Boolean {
        // While searching, an open tab does not hide the other sections.
        open?.let { o ->
            if (!searching && section != o) return false
        }
        return anyShown(entries.filter { it.section == section }.map { it.id })
    }

    /**
     * The sections that have at least one shown entry, in declaration order, with the live grid
     * counted as shown.
     */
    fun listed(): List<SettingsSection> {
        // The live grid counts as shown here, so its section is listed even while the grid is
        // hidden.
        val v = visibilityState.value
        return SettingsSection.entries.filter { section -> entries.any { it.section == section && it.shown(v) } }
    }

    /** The pane a mount lands on: the target row's section, else the target section, else the first open pane. */
    fun panesDefault(target: SettingsTarget?, accessFirst: Boolean): SettingsSection =
        SettingsPanes.firstOpen(target?.row?.let { byId[it]?.section } ?: target?.section, accessFirst, listed())

    /** True when searching and no shown entry matches the query. */
    fun nothingFound(): Boolean = searching && SettingsIndex.find(entries, query, visibilityState.value).isEmpty()

    /** Records [coordinates] for [key]. */
    fun anchor(key: String, coordinates: LayoutCoordinates) {
        // A later call for the same key replaces the earlier one. Keys are never removed, so
        // offsetOf skips detached coordinates.
        anchors[key] = coordinates
    }

    /** The column-relative offset the landmark for [key] currently measures at; null when not attached. */
    fun offsetOf(key: String): Int? {
        // Both coordinates must be attached before localPositionOf is called; otherwise null.
        val content = content?.takeIf { it.isAttached } ?: return null
        val anchored = anchors[key]?.takeIf { it.isAttached } ?: return null
        return content.localPositionOf(anchored, Offset.Zero).y.toInt()
    }
}
