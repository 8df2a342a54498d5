package app.friday.core.launcher

import app.friday.core.model.AppKey

/**
 * One launchable activity as the backend lists it and the label cache stores it: its key and the
 * label it shows under.
 */
data class AppEntry(
    val key: AppKey,
    val label: String,
)
