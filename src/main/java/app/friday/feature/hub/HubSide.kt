package app.friday.feature.hub

import androidx.compose.ui.unit.Dp

/** Hub side layout: the hero width and the number of columns. */
data class HubSide(val hero: Dp, val columns: Int)
