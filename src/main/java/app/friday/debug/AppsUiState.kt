package app.friday.debug

import app.friday.core.model.LaunchableApp

/**
 * The catalog's apps together with the full-query count, as one UI state object.
 */
data class AppsUiState(
    val apps: List<LaunchableApp> = emptyList(),
    val fullQueries: Int = 0,
)
