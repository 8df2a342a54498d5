/*
 * A fixed set of seven named places, carrying no data or behavior.
 */
package app.friday.feature.hub

enum class Place {
    Chat, Todos, Goals, Focus, ScreenTime, Notebook, Plan,
}
