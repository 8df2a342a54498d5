/*
 * Holds search hits in four lists, each empty by default, so callers fill only the kinds found.
 */
package app.friday.feature.hub

// Search hits, grouped by kind.
data class SearchResults(
    val places: List<Place> = emptyList(),
    val settings: List<SettingRowHit> = emptyList(),
    val todos: List<TodoHit> = emptyList(),
    val goals: List<GoalHit> = emptyList(),
) {
    /**
     * True only when all four lists are empty.
     */
    val empty get() = places.isEmpty() && settings.isEmpty() && todos.isEmpty() && goals.isEmpty()
}
