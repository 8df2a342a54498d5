/*
 * Pairs a background colour with an ink colour; SearchRow carries one.
 */
package app.friday.feature.hub

import androidx.compose.ui.graphics.Color

data class TileColors(val bg: Color, val ink: Color)
