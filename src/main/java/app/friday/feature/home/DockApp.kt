package app.friday.feature.home

import app.friday.core.model.AppKey
import app.friday.core.model.AppRestriction

// One dock app: its key plus a label. [restriction] is the app's current restriction
// (null = none).
data class DockApp(
    val key: AppKey,
    val label: String,
    val restriction: AppRestriction? = null,
)
