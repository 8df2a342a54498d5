package app.friday.feature.notebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon

/**
 * Glyph size only; the tappable area stays at touchTargetMin.
 */
private val TrashSize = 18.dp

// Circular, labelled trash button; the backdrop is stronger when painted.
@Composable
fun DeleteButton(onClick: () -> Unit, painted: Boolean) {
    val palette = FridayTheme.palette
    // Only the backdrop takes this value; the glyph keeps plain Ink in both states.
    val fill = if (painted) 0.12f else 0.07f
    // Read here because stringResource is composable and cannot be called inside the semantics
    // block below.
    val label = stringResource(R.string.notebook_delete_this_page)
    // Size comes first so the circle spans the whole touch target, and clip precedes clickable so
    // the press ripple stays inside the circle.
    Box(
        modifier = Modifier
            .size(FridayDimens.touchTargetMin)
            .clip(CircleShape)
            .drawBehind { drawCircle(palette.color(ColorRole.Ink, fill)) }
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { contentDescription = label }
            .testTag("notebook-delete-page"),
        contentAlignment = Alignment.Center,
    ) {
        FridayGlyph(FridayIcon.Trash, palette.color(ColorRole.Ink), size = TrashSize)
    }
}
