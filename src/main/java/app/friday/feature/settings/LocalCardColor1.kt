package app.friday.feature.settings

import androidx.compose.ui.graphics.Color

// Defaults to null: no card color override.
internal val LocalCardColor = androidx.compose.runtime.staticCompositionLocalOf<Color?> { null }
