package app.friday.feature.settings

import app.friday.core.common.SearchWords

/** Search target + jump result. [keywords] are synonyms only — the title is matched automatically. */
class SettingEntry(
    val id: String,
    val title: String,
    val section: SettingsSection,
    val keywords: List<String> = emptyList(),
    private val condition: (SettingsVisibility) -> Boolean = { true },
) {
    /** The title and the synonyms, folded for search. */
    private val words: List<String> by lazy { SearchWords.of(listOf(title) + keywords) }

    /** Rows in [AlwaysDrawn] sections bypass the prefs readiness gate; the rest wait until prefs are loaded. */
    fun shown(visibility: SettingsVisibility): Boolean =
        (section in AlwaysDrawn || visibility.prefsLoaded) && condition(visibility)

    // The words are folded on first use and then reused. The title always takes part, so keywords
    // need not repeat it.
    fun matches(query: String): Boolean = SearchWords.matches(words, query)
}
