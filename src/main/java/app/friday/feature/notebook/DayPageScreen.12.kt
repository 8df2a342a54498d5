package app.friday.feature.notebook

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.feature.tasks.SheetFoot
import app.friday.feature.tasks.SheetFrame
import app.friday.feature.tasks.SheetGrab
import app.friday.feature.tasks.SheetHead
import app.friday.feature.tasks.SheetHelp

@Composable
fun DeleteSheet(open: Boolean, actions: PageActions, painted: Boolean) {
    // Dismissing the sheet calls onKeep, like the cancel button, so closing it never deletes the
    // page.
    SheetFrame(open = open, onDismiss = actions.onKeep) {
        SheetGrab()
        SheetHead(title = stringResource(R.string.notebook_delete_title))
        SheetHelp(text = stringResource(R.string.notebook_delete_body), top = 0.dp)

        // Both buttons take weight 1f, so they split the footer row evenly.
        SheetFoot {
            SecondaryButton(
                text = stringResource(R.string.notebook_cancel),
                onClick = actions.onKeep,
                modifier = Modifier.weight(1f),
            )

            val palette = FridayTheme.palette
            SecondaryButton(
                text = stringResource(R.string.notebook_delete_page),
                onClick = actions.onDelete,
                outlined = true,
                // Rounded outline in the "late" colour, drawn over the button content.
                modifier = Modifier.weight(1f).drawWithContent {
                    drawContent()
                    val w = 1.5.dp.toPx()
                    // A stroke is centred on its path, so insetting by half the width keeps the
                    // whole line inside the button. A radius of half the inset height gives fully
                    // round ends: with height 48px and w 3px, the rect is 45px tall, starts at
                    // 1.5px and has radius 22.5px.
                    drawRoundRect(
                        color = palette.color(ColorRole.Late),
                        topLeft = Offset(w / 2f, w / 2f),
                        size = Size(size.width - w, size.height - w),
                        cornerRadius = CornerRadius((size.height - w) / 2f),
                        style = Stroke(width = w),
                    )
                },
            )
        }
    }
}
