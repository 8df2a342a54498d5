package app.friday.feature.notebook

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.feature.tasks.SheetFrame

/**
 * A 48dp switch-role button showing [glyph]; while [on], a faint ink plate is drawn behind it.
 */
@Composable
private fun ToolButton(
    glyph: String,
    description: String,
    onClick: () -> Unit,
    on: Boolean = false,
    style: TextStyle = FridayType.titleSmall,
) {
    val palette = FridayTheme.palette
    // toggleable drops the new value and just calls onClick, so the caller must flip on itself or
    // the switch never changes state.
    Box(
        modifier = Modifier
            .size(48.dp)
            .drawBehind {
                if (on) {
                    // The plate is inset 4dp at the sides and 6dp top and bottom, so on the 48dp
                    // box it measures 40 by 36dp; an 18dp radius is half that height, giving fully
                    // round ends.
                    drawRoundRect(
                        color = palette.color(ColorRole.Ink, 0.14f),
                        topLeft = Offset(4.dp.toPx(), 6.dp.toPx()),
                        size = Size(size.width - 8.dp.toPx(), size.height - 12.dp.toPx()),
                        cornerRadius = CornerRadius(18.dp.toPx()),
                    )
                }
            }
            .toggleable(value = on, role = Role.Switch, onValueChange = { onClick() })
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        BasicText(glyph, style = style, color = ColorProducer { palette.color(ColorRole.Ink) })
    }
}

/**
 * The delete sheet, built on the shared [SheetFrame]; dismissing it keeps the page.
 */
@Composable
fun DeleteSheet(open: Boolean, actions: PageActions, painted: Boolean) {
    // A null pane means closed; Unit carries no data, so the content ignores it.
    SheetFrame(
        showPane = if (open) Unit else null,
        onDismiss = actions.onKeep,
        painted = painted,
    ) { _ ->
        BasicText("Erase this page?")
        BasicText("The page and any drawing go too. This cannot be undone.")
    }
}
