package app.friday.feature.tasks

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.ignoreMouseSecondary

private val PickChip = 12.dp

private val PickPadX = 12.dp

private val PickIcon = 13.5.dp

private val PickGap = 5.5.dp

private val RingOut = 6.5.dp

@Composable
private fun CalendarChip(date: String?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val set = date != null
    // Colors swap with the state. A set date puts Sheet ink on a SheetInk fill, and an empty one
    // puts SheetInk on SheetFaint, so the icon and label keep contrast with the fill.
    val ink = palette.color(if (set) ColorRole.Sheet else ColorRole.SheetInk)
    val cd = stringResource(R.string.tasks_date_pick)
    // Pill fill, chosen by whether a date is set.
    val fill = remember<DrawScope.() -> Unit>(set, palette) {
        {
            // A radius of half the height rounds both ends fully, whatever height the row ends up
            // with.
            val radius = CornerRadius(size.height / 2f)
            drawRoundRect(palette.color(if (set) ColorRole.SheetInk else ColorRole.SheetFaint), cornerRadius = radius)
        }
    }
    // Padding comes after selectable and semantics, so the padded area is part of the touch target
    // and of the announced node.
    Row(
        modifier
            .heightIn(min = PickChip)
            .widthIn(min = PickChip + PickPadX)
            .drawBehind(fill)
            .ignoreMouseSecondary()
            .selectable(
                selected = set,
                interactionSource = null,
                indication = fridayIndication(FridayFocus.pill, -RingOut, -RingOut, ColorRole.SheetInk),
                role = Role.RadioButton,
                onClick = onClick,
            )
            .semantics { contentDescription = if (date != null) "$cd, $date" else cd }
            .padding(horizontal = PickPadX),
        horizontalArrangement = Arrangement.spacedBy(PickGap, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no description of its own. The row's description names the picker and, when
        // set, the date.
        Image(
            painter = painterResource(app.friday.core.designsystem.R.drawable.ic_token_calendar),
            contentDescription = null,
            modifier = Modifier.size(PickIcon),
            colorFilter = ColorFilter.tint(ink),
        )
        // With no date, the chip shows only the icon: 12 + 13.5 + 12 = 37.5dp wide.
        if (date != null) {
            BasicText(
                date,
                style = FridayType.label,
                maxLines = 1,
                // The label takes the chip's ink.
                color = remember(ink) { ColorProducer { ink } },
            )
        }
    }
}
