package app.friday.feature.hub

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.fridayIndication

// Header row of the hub screen: a single-line heading and a round search button.
@Composable
private fun Header(
    text: String,
    ink: Color,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) gives the heading only the width left after the 48.dp button, so a long
        // greeting ellipsizes on one line instead of pushing the button out of the row.
        BasicText(
            text = text,
            modifier = Modifier.weight(1f).padding(start = GreetingInset)
                .semantics { heading() },
            style = GreetingType.copy(color = ink),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Read here because stringResource is composable and cannot be called inside the semantics
        // block.
        val searchLabel = stringResource(R.string.hub_search)
        // Clipped to a circle before clickable so the pressed indication stays inside the round
        // 48.dp touch area.
        Box(
            modifier = Modifier.size(48.dp).clip(CircleShape)
                .clickable(
                    interactionSource = null,
                    indication = fridayIndication(CircleShape, color = ink),
                    role = Role.Button,
                    onClick = { onSearch() },
                )
                .semantics {
                    // The button shows only a glyph, so this label is what screen readers
                    // announce.
                    contentDescription = searchLabel
                },
            contentAlignment = Alignment.Center,
        ) {
            FridayGlyph(FridayIcon.Search, ink, size = 24.dp)
        }
    }
}
