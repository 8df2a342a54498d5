package app.friday.feature.drawer

import app.friday.core.model.LaunchableAppUi

/**
 * Sorted app list plus its letter index, keyed by each app's [DrawerApp.letter].
 */
class DrawerIndex(val apps: List<DrawerApp>) {

    /** The distinct, present letters in order. */
    val letters: List<Char> = apps.map { it.letter }.distinct()

    // First app (lowest sort position) for each letter. Built over `apps`, which
    // is already sorted — so firstIndex[L] is the lowest-ordered L app.
    // putIfAbsent keeps the first occurrence, so this stays linear in list size.
    internal val firstIndex: Map<Char, Int> = buildMap {
        // For an empty list the map is empty, so a letter lookup yields null rather than an index.
        apps.forEachIndexed { i, app -> putIfAbsent(app.letter, i) }
    }

    /**
     * of() filters before building, so a hidden package contributes no letter and no firstIndex
     * entry.
     */
    companion object {
        /** The shared empty index. */
        val empty = DrawerIndex(emptyList())

        /**
         * Builds the index from a flat, unsorted list. Excludes [hiddenPackage]
         * by package name and sorts by [nameOrder].
         */
        fun of(apps: List<LaunchableAppUi>, hiddenPackage: String? = null): DrawerIndex =
            DrawerIndex(
                apps.asSequence()
                    .filter { it.app.packageName != hiddenPackage }
                    .map(::DrawerApp)
                    .sortedWith(nameOrder)
                    .toList(),
            )
    }
}
