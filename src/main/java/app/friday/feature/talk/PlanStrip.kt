package app.friday.feature.talk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

/**
 * The pill that stands in for the live plan while its row is scrolled out of sight above: the
 * plan glyph, whether it is confirmed and how many blocks it holds. A tap brings the row back.
 */
@Composable
internal fun PlanStrip(strip: PlanStripUi, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val look = LocalTalkLook.current
    val paint = LocalChatPaint.current
    val state = if (strip.confirmed) "Plan · confirmed" else "Plan · draft"
    val blocks = if (strip.blocks == 1) "1 block" else "${strip.blocks} blocks"
    Box(modifier, contentAlignment = Alignment.TopCenter) {
        Row(
            Modifier
                .heightIn(min = 40.dp)
                .surface(palette, Dp.Infinity, { look.quiet }, ChipShadow, paint = paint)
                .clickable(role = Role.Button, onClick = onClick)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(glyphSmall).drawBehind { drawGlyph(Glyph.Plan, glyphSmall, palette.color(ColorRole.SheetInk)) })
            SheetText("$state · $blocks", FridayType.label, ColorRole.SheetInk)
        }
    }
}
