package app.friday.feature.drawer

import app.friday.core.model.AppKey
import app.friday.core.model.AppRestriction
import app.friday.core.model.LaunchableApp
import app.friday.core.model.LaunchableAppUi

/** A launchable app as the drawer shows and searches it. */
class DrawerApp(val ui: LaunchableAppUi) {
    inline val app: LaunchableApp get() = ui.app
    inline val key: AppKey get() = ui.app.key
    inline val label: String get() = ui.app.label
    inline val isWork: Boolean get() = ui.app.isWorkProfile

    /** Whether the app's profile is in quiet mode. */
    inline val isPaused: Boolean get() = ui.app.isQuietModeProfile

    inline val restriction: AppRestriction? get() = ui.restriction

    /** The folded label and the search keys derived from it, computed once per app. */
    internal val folded: String = fold(label)
    /**
     * Initials come from each whitespace-separated word of the folded label, so a folded "google
     * maps" gives "gm".
     */
    internal val initials: String = folded.split(WHITESPACE).filter(String::isNotEmpty).joinToString("") { it.first().toString() }
    internal val words: List<String> = folded.split(WHITESPACE).filter(String::isNotEmpty)
    /**
     * Only a folded first letter in a..z gets its own uppercase section letter. Digits, other
     * characters and an empty label all fall under '#'.
     */
    internal val letter: Char = folded.firstOrNull()?.let { if (it in 'a'..'z') it.uppercaseChar() else '#' } ?: '#'

    /** The app's encoded key, used as its string id. */
    internal val id: String = key.encode()

    /**
     * Equality and hash rest on ui alone; the derived search keys all follow from it.
     */
    override fun equals(other: Any?) = other is DrawerApp && other.ui == ui
    override fun hashCode() = ui.hashCode()

    private companion object {
        val WHITESPACE = Regex("\\s+")
    }
}
