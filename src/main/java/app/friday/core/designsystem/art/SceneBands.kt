/*
 * Pairs a sky colour and a ground colour as one comparable value.
 */
package app.friday.core.designsystem.art

import androidx.compose.ui.graphics.Color

data class SceneBands(val sky: Color, val ground: Color)
