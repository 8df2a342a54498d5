/*
 * Defines the closed set of navigation targets: objects for screens with no arguments and data
 * classes for screens that carry arguments, so a `when` over Destination can be exhaustive.
 */
package app.friday.nav

import app.friday.core.model.AppKey

sealed interface Destination {
    data object Home : Destination
    data object Focus : Destination
    data class Ask(public val key: AppKey) : Destination
    data object Goals : Destination
    data object Hub : Destination
    data object Chat : Destination
    /**
     * As a data class, two Lock values with the same packageName compare equal.
     */
    data class Lock(public val packageName: String) : Destination
    data object Tasks : Destination
    data object TasksCard : Destination
    data object ScreenTime : Destination
    data class Notebook(public val day: String? = null) : Destination
    /**
     * Every field has a default, so Settings() alone is a valid destination.
     */
    data class Settings(
        public val section: String? = null,
        public val row: String? = null,
        public val setup: Boolean = false,
        public val forFocus: Boolean = false,
    ) : Destination
    data class Goal(public val id: String) : Destination
}
