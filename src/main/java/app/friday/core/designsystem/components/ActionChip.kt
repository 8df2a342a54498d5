package app.friday.core.designsystem.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.RecompositionProbe

/**
 * Alpha applied to the Ink role for the fill, so the chip reads as a faint tint of its label
 * color.
 */
private const val ACTION_CHIP_FILL_ALPHA = 0.1f
private val HintGap = 6.dp
private val HintStyle = FridayType.label.copy(fontWeight = FontWeight.Medium)

/** Max label lines when the chip shows no hint. */
private const val ACTION_CHIP_MAX_LINES = 2

/**
 * A compact, pill-shaped quick-action. The label role is `Ink`; the fill
 * is that same Ink at low alpha, so the chip is a tinted surface behind
 * its label.
 *
 * [hint], when present, renders the chip's main action followed by a
 * quieter clarifier in the `Muted` role.
 */
@Composable
public fun ActionChip(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    hint: String? = null,
) {
    RecompositionProbe("ActionChip")
    // Read once here so the remembered producers and the draw lambda both use the same palette.
    val palette = FridayTheme.palette
    // The text and fill roles are fixed regardless of which text this chip
    // shows, so memoize the recoloring producers instead of rebuilding them
    // per call — on every recomposition otherwise.
    val textProducer = remember(palette) { palette.producer(ColorRole.Ink) }
    val linksProducer = remember(palette) { palette.producer(ColorRole.Muted) }
    // Clickable and drawBehind come before padding, so both the tap target and the fill span the
    // padded area, not just the label.
    Box(
        modifier
            .heightIn(min = FridaySpacing.xxl)
            .clickable(
                interactionSource = null,
                indication = FridayIndication.pill,
                role = Role.Button,
                onClick = onClick,
            )
            .drawBehind {
                // Half the height gives fully rounded ends at any height; a 40dp-tall chip gets a
                // 20dp corner radius.
                val radius = size.height / 2f
                drawRoundRect(
                    color = palette.color(ColorRole.Ink, ACTION_CHIP_FILL_ALPHA),
                    cornerRadius = CornerRadius(radius, radius),
                )
            }
            .padding(horizontal = FridaySpacing.m),
        contentAlignment = Alignment.Center,
    ) {
        if (hint == null) {
            // Only the hint-free label is capped at two lines; in the hint row neither text sets
            // maxLines.
            FridayText(text, FridayType.label, textProducer, maxLines = ACTION_CHIP_MAX_LINES)
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(HintGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FridayText(text, FridayType.label, textProducer)
                FridayText(hint, HintStyle, linksProducer)
            }
        }
    }
}
