package app.friday.feature.talk

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * One `box-shadow` layer, with CSS offsets.
 */
data class CssShadow(
    val y: Dp,
    val blur: Dp,
    val spread: Dp,
    val color: Color,
)
