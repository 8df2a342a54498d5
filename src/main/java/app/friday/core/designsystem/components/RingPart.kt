package app.friday.core.designsystem.components

import androidx.compose.ui.graphics.Color

/** One part of a nested ring: its colour and the share of the whole it fills. */
data class RingPart(val color: Color, val fraction: Float)
