package app.friday.feature.settings

import androidx.compose.ui.graphics.Color

/**
 * Defaults to null: no card line color override.
 */
internal val LocalCardLine = androidx.compose.runtime.staticCompositionLocalOf<Color?> { null }
