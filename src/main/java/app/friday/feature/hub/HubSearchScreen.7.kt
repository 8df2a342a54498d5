package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.fridayIndication

/** Size of the ask row's leading and trailing glyphs. */
private val GlyphSize = 18.dp
private val AskHeight = 48.dp
private val AskStart = 16.dp
private val AskGap = FridaySpacing.m

/** Pill-shaped row offering to ask about the trimmed query; tapping it calls [onClick]. */
@Composable
private fun AskRow(query: String, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    // One label serves as both the visible text and the merged content description, so a screen
    // reader announces the row once, with the same trimmed query shown on screen.
    val label = stringResource(R.string.hub_search_ask, query.trim())
    // The glyphs and the text share this colour, drawn over the Ink fill.
    val ink = palette.color(ColorRole.BtnInk)
    // Clip comes before background and clickable so the fill, the press indication and the tap
    // area all follow the pill shape rather than the bounding rectangle.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(AskHeight)
            .clip(CircleShape)
            .background(palette.color(ColorRole.Ink))
            .clickable(
                interactionSource = null,
                indication = fridayIndication(CircleShape, role = ColorRole.Tint),
                role = Role.Button,
                onClick = { onClick() },
            )
            .semantics(mergeDescendants = true) { contentDescription = label }
            .padding(start = AskStart, end = FridaySpacing.l),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FridayGlyph(FridayIcon.Chat, tint = ink, size = GlyphSize, strokeWidth = 2.2f)
        Spacer(Modifier.width(AskGap))
        // Weight 1 gives the text only the width left over, so a long query ellipsizes on one line
        // and the trailing arrow stays visible at the end.
        BasicText(
            text = label,
            modifier = Modifier.weight(1f),
            style = FridayType.bodyStrong.copy(color = ink),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.width(FridaySpacing.m))
        FridayGlyph(FridayIcon.Arrow, tint = ink, size = GlyphSize, strokeWidth = 2.2f)
    }
}
