/*
 * Draws a borderless header action: a Row at least touch-target high, with a pill outline painted
 * in drawBehind. clickable handles the press, and the icon and label sit inside the horizontal
 * padding. The label colour comes through a remembered producer, the glyph takes a plain colour
 * from the palette, and the outline colour is read at draw time.
 */
package app.friday.core.designsystem.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.RecompositionProbe

/** The outline's alpha on the Muted role: present, but below every filled control. */
private const val QUIET_OUTLINE_ALPHA = 0.4f
/**
 * Stroke width of the outline; the drawing code insets the shape by half of it.
 */
private val QuietOutline = 1.dp
private val QuietGlyph = 18.dp

/**
 * A header-row action that stays out of the way: no fill, a hairline Muted outline, a Muted label
 * and an optional leading [icon]; the touch target keeps the standard height.
 */
@Composable
fun QuietPill(
    text: String,
    onPress: () -> Unit,
    modifier: Modifier = Modifier,
    icon: FridayIcon? = null,
) {
    RecompositionProbe("QuietPill")
    val palette = FridayTheme.palette
    // Keyed on palette, so the label's colour producer is rebuilt only when the theme palette
    // changes.
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    Row(
        modifier = modifier
            .heightIn(min = FridayDimens.touchTargetMin)
            .drawBehind {
                // The outline is drawn pill-high, centred in the touch target.
                val w = QuietOutline.toPx()
                // A stroke is centred on its path, so the rect sits w/2 in from each edge and
                // loses w in height and width, which keeps the stroke's outer edge at pill height.
                // With a 48px box, a 32px pill and w of 1px, band is 31 and the top is 8.5px, so
                // the stroke spans 8 to 40. A box shorter than the pill caps the band at the box's
                // own height first.
                val band = FridayDimens.pillHeight.toPx().coerceAtMost(size.height) - w
                drawRoundRect(
                    color = palette.color(ColorRole.Muted, QUIET_OUTLINE_ALPHA),
                    topLeft = Offset(w / 2f, (size.height - band) / 2f),
                    size = Size(size.width - w, band),
                    cornerRadius = CornerRadius(band / 2f),
                    style = Stroke(width = w),
                )
            }
            .clickable(
                interactionSource = null,
                indication = FridayIndication.pill,
                role = Role.Button,
                onClick = onPress,
            )
            .padding(horizontal = FridayDimens.pillPaddingX),
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no icon the Row holds only the label, so spacedBy adds no gap.
        if (icon != null) FridayGlyph(icon, palette.color(ColorRole.Muted), size = QuietGlyph)
        FridayText(text, style = FridayType.label, color = muted)
    }
}
