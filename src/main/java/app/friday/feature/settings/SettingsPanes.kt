package app.friday.feature.settings

import androidx.compose.ui.unit.dp

import app.friday.core.designsystem.FridayWide

/**
 * firstOpen falls back to You when nothing is listed, so some pane is always chosen.
 */
object SettingsPanes {
    val list = 320.dp
    val section = 560.dp
    /**
     * 320dp list + pane gap + 560dp section.
     */
    val Body = list + FridayWide.paneGap + section

    /** The wanted section if listed, else Access when it comes first, else the first listed section. */
    fun firstOpen(wanted: SettingsSection?, accessFirst: Boolean, listed: List<SettingsSection>): SettingsSection =
        wanted?.takeIf { it in listed }
            ?: SettingsSection.Access.takeIf { accessFirst && it in listed }
            ?: listed.firstOrNull()
            ?: SettingsSection.You

    /** The last section whose top is at or above [scroll], with the offset into it; null without sections. */
    fun sectionAt(scroll: Int, tops: List<Pair<SettingsSection, Int>>): Pair<SettingsSection, Int>? {
        if (tops.isEmpty()) return null
        // A scroll above every top falls back to the first section. With tops (A,0),(B,400) and
        // scroll 650, the result is B with offset 250.
        val (section, top) = tops.lastOrNull { it.second <= scroll } ?: tops.first()
        return section to (scroll - top).coerceAtLeast(0)
    }

    /** [listed] with Access moved to the front when it comes first. */
    fun order(listed: List<SettingsSection>, accessFirst: Boolean): List<SettingsSection> =
        if (accessFirst && SettingsSection.Access in listed) {
            // The rest keep their listed order.
            listOf(SettingsSection.Access) + (listed - SettingsSection.Access)
        } else {
            listed
        }
}
