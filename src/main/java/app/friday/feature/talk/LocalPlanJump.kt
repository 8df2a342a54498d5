package app.friday.feature.talk

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Scrolls the thread back to the live plan row. The thread provides it; a folded plan card that
 * says the plan changed below calls it. Outside a thread it does nothing.
 */
val LocalPlanJump: ProvidableCompositionLocal<() -> Unit> = staticCompositionLocalOf { {} }
