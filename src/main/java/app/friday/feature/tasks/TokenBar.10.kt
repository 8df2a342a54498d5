package app.friday.feature.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication

private val StepButton = 44.dp

/**
 * At 44dp plus a 2dp gap on each side the ring is 48dp, so this 32dp radius clamps to 24dp and the
 * focus ring stays a full circle.
 */
private val TokenFocusShape: Shape = RoundedCornerShape(32.dp)

/**
 * Used negated for both insets, so changing it moves the ring equally on both axes.
 */
private val TokenRingGap = 2.dp

// Round step button: draws a faint circle behind a glyph and handles clicks.
@Composable
private fun RoundStep(glyph: String, description: String, enabled: Boolean, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    // Keyed on enabled and palette so a disabled button redraws at 40% alpha and a theme switch
    // refreshes the ink.
    val ink = remember(enabled, palette) {
        palette.producer(
            ColorRole.SheetInk,
            alpha = if (enabled) 1f else 0.4f,
        )
    }
    Box(
        modifier = Modifier
            .size(StepButton)
            .drawBehind { drawCircle(palette.color(ColorRole.SheetFaint)) }
            .clickable(
                interactionSource = null,
                indication = fridayIndication(
                    TokenFocusShape,
                    insetX = -TokenRingGap,
                    insetY = -TokenRingGap,
                    effectColor = ColorRole.SheetInk,
                ),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        BasicText(glyph, style = FridayType.title, color = ink)
    }
}
