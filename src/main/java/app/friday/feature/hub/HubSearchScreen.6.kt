package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.FridayGlyph

private val GlyphSize = 16.dp
private val RowTileSize = 30.dp
private val RowTileCorner = 9.dp
private val RowTileGap = 12.dp
private val RowHeight = 44.dp
/**
 * These are minimum heights only, so a two-line title or a long sub label can make the row taller.
 */
private val RowHeightTwoLines = 56.dp

@Composable
private fun ResultRow(row: SearchRow) {
    val palette = FridayTheme.palette
    // Button role plus a description that joins the title and, when
    // present, the sub label.
    val a11y = remember(row) {
        // Rebuilt only when row changes, so the semantics lambda is reused across recompositions.
        // For example, title "Milk" with sub "2 items" gives "Milk, 2 items", and with no sub just
        // "Milk".
        val descr = buildString {
            append(row.title)
            row.sub?.let { append(", ").append(it) }
        }
        { p: SemanticsPropertyReceiver ->
            p.contentDescription = descr
        }
    }
    // Search rows always show a tile + optional second-line sub label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (row.sub != null) RowHeightTwoLines else RowHeight)
            .clickable(
                role = Role.Button,
                onClick = row.onClick,
            )
            .semantics(mergeDescendants = true, properties = a11y)
            .padding(vertical = FridaySpacing.s),
        horizontalArrangement = Arrangement.spacedBy(RowTileGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(RowTileSize)
                .clip(RoundedCornerShape(RowTileCorner))
                .background(row.tile.bg),
            contentAlignment = Alignment.Center,
        ) {
            // A 16dp glyph centred in the 30dp tile leaves 7dp on each side.
            FridayGlyph(
                id = row.icon,
                size = GlyphSize,
                tint = row.tile.ink,
                strokeWidth = 2.2f,
            )
        }
        // Weight takes whatever width is left after the 30dp tile and 12dp gap, so long titles
        // ellipsize instead of pushing the tile aside.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            BasicText(
                text = row.title,
                style = FridayType.body.copy(color = palette.color(ColorRole.SheetInk)),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            if (row.sub != null) {
                // `late` rows tint the sub label, otherwise it is muted.
                val subColor =
                    if (row.late) palette.color(ColorRole.Late)
                    else palette.color(ColorRole.SheetMuted)
                // Unlike the title, the sub label has no line limit and wraps freely.
                BasicText(
                    text = row.sub,
                    style = FridayType.bodySmall.copy(color = subColor),
                )
            }
        }
    }
}
