/*
 * Holds a fixed scale of spacing steps in dp, rising from 4dp up to 48dp.
 */
package app.friday.core.designsystem

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing scale.
 */
object FridaySpacing {
    val xs: Dp = 4.dp
    val s: Dp = 8.dp
    val m: Dp = 12.dp
    val l: Dp = 16.dp
    /**
     * Above 16dp the steps grow wider: 8dp, then 16dp.
     */
    val xl: Dp = 24.dp
    val xxl: Dp = 32.dp
    val xxxl: Dp = 48.dp
}
