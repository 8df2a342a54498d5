package app.friday.feature.settings

import app.friday.core.blocker.DistractingApp

/**
 * Which apps are watched sit at the top of their lists, kept stable across a
 * session: toggling watched does not move an app the user is already looking at.
 * The order is taken when the list opens and only refreshed on reopen.
 */
internal object AppsOrder {
    /** Package names in the order the list opens with. */
    fun opening(apps: List<DistractingApp>): List<String> =
        apps.sortedWith(compareBy({ !it.on }, { it.label.lowercase() })).map { it.packageName }

    /** [apps] filtered by [query] and ordered by [opening] for display. */
    fun shown(apps: List<DistractingApp>, opening: List<String>, query: String): List<DistractingApp> {
        // Trimming means a whitespace-only query counts as empty and shows every app.
        val q = query.trim()
        val rank = opening.withIndex().associate { (i, pkg) -> pkg to i }
        // Apps missing from the opening order rank last, alphabetically among themselves.
        return apps
            .filter { q.isEmpty() || it.label.contains(q, ignoreCase = true) }
            .sortedWith(compareBy({ rank[it.packageName] ?: Int.MAX_VALUE }, { it.label.lowercase() }))
    }
}
