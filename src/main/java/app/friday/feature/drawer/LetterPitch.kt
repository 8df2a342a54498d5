package app.friday.feature.drawer

import androidx.compose.ui.unit.Density

import app.friday.core.designsystem.FridayType

/**
 * The A–Z rail's row pitch in px: one caption line per letter plus [DrawerDimens.azLetterPad] above
 * and below it. [AzMath.centers] shrinks it when the letters would overflow the rail.
 */
internal fun letterPitch(density: Density): Float = with(density) {
    FridayType.caption.lineHeight.toPx() + 2 * DrawerDimens.azLetterPad.toPx()
}
