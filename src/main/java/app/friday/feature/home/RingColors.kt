package app.friday.feature.home

import androidx.compose.ui.graphics.Color

/** The ring's color and the alpha of its track. */
class RingColors(val ring: Color, val trackAlpha: Float)
