/*
 * Declares a fixed set of seven cell labels, with no data or behaviour.
 */
package app.friday.feature.notebook

enum class CellLabel {
    Todos,
    TodosSoFar,
    Focus,
    Phone,
    Over,
    Unlock,
    Unlocks,
}
