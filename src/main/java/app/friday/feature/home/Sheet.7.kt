package app.friday.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

@Composable
private fun CurrentBlockRow(row: AgendaRowUi, timeColumn: Dp, highlighted: Boolean) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    // "NN min left" → NN minutes for a spoken label.
    val fraction = (row.progress ?: 0f)
    // Reads only the leading token, so "25 min left" gives 25; any text whose first word isn't an
    // integer falls back to the raw duration in the spoken label.
    val minutesLeft = row.duration.substringBefore(" ").toIntOrNull()
    val spoken = buildString {
        // Middle-dot separators become commas in the spoken label.
        append(row.time).append(' ').append(row.title.replace(" · ", ", ")).append(", now, ")
        if (minutesLeft != null) append(minutesLeft).append(" minutes left") else append(row.duration)
    }
    // Body-tinted wash plus a progress underline along the bottom; the underline's width
    // follows the elapsed fraction of the block.
    val wash = remember<DrawScope.() -> Unit>(palette, highlighted, fraction) {
        {
            // fraction is a remember key, so the underline is redrawn whenever progress changes.
            drawRoundRect(
                color = palette.color(ColorRole.Body).copy(alpha = if (highlighted) 0.32f else 0.24f),
                cornerRadius = CornerRadius(12.dp.toPx()),
            )
            val barHeight = 3.dp.toPx()
            val gutter = 12.dp.toPx()
            // Example: a 336px row with a 24px gutter and fraction 0.5 draws a (336 − 48) × 0.5 =
            // 144px bar, ending 4dp above the bottom edge.
            drawRoundRect(
                color = palette.color(ColorRole.Deep),
                topLeft = Offset(gutter, size.height - barHeight - 4.dp.toPx()),
                size = Size((size.width - gutter * 2f) * fraction, barHeight),
                cornerRadius = CornerRadius(barHeight / 2f),
            )
        }
    }
    // 48dp minimum matches the Material touch-target height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .drawBehind(wash)
            .padding(horizontal = FridayDimens.rowPaddingX)
            // Merged: one swipe stop reads the whole row.
            .semantics(mergeDescendants = true) { contentDescription = spoken },
        horizontalArrangement = Arrangement.spacedBy(FridayDimens.rowGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.width(timeColumn)) {
            HomeText(row.time, FridayType.bodyBoldTabular, ink)
        }
        // Weight gives the title all leftover width, keeping the duration at the row's end.
        HomeText(row.title, FridayType.body, ink, modifier = Modifier.weight(1f))
        HomeText(row.duration, FridayType.bodySmallTabular, ink)
    }
}
