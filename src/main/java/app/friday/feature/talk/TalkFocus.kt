/*
 * Defines the pill-shaped focus indication for talk controls, with -4 dp insets on both axes,
 * sheet ink and sheet hover colors.
 */
package app.friday.feature.talk

import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication

internal val talkFocus: FridayIndication =
    FridayIndication(
        shape = FridayFocus.pill,
        insetX = (-4).dp,
        insetY = (-4).dp,
        ink = ColorRole.SheetInk,
        hover = ColorRole.Sheet,
    )
