package app.friday.feature.home

import androidx.compose.runtime.Immutable

/**
 * The dock's UI state: the apps it shows.
 */
@Immutable
data class DockUi(
    val apps: List<DockApp> = emptyList(),
)
