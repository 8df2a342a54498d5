package app.friday.core.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp

import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.RecompositionProbe
import app.friday.core.designsystem.mixColors

/**
 * One option of a choice: a pill that fills with [ChoiceChipColors.selectedFill] as it becomes
 * [selected], its label easing from [ChoiceChipColors.label] to [ChoiceChipColors.selectedLabel].
 *
 * [description] adds a caption line under the label; [contentDescription] replaces what is
 * spoken. A specified [layoutHeight] makes the chip report that height to its parent while it
 * draws at full size, centred, so chip rows pack tighter than their touch targets.
 */
@Composable
fun ChoiceChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    contentDescription: String? = null,
    colors: ChoiceChipColors = ChoiceChipColors.default,
    layoutHeight: Dp = Dp.Unspecified,
) {
    RecompositionProbe("ChoiceChip")
    val palette = FridayTheme.palette
    // The selection is animated once and read in draw, so a change never recomposes the chip.
    val selection = FridaySelection.animate(selected)
    val text = remember(palette, colors, selection) { ChoiceChipTextColorProducer(palette, colors, selection) }
    Column(
        modifier = modifier
            .then(if (layoutHeight == Dp.Unspecified) Modifier else Modifier.reportHeight(layoutHeight))
            .heightIn(min = FridayDimens.pillHeight)
            .drawBehind {
                val fill = mixColors(palette.color(colors.pill), palette.color(colors.selectedFill), selection.value)
                drawRoundRect(fill, cornerRadius = CornerRadius(size.height / 2f))
            }
            .selectable(
                selected = selected,
                interactionSource = null,
                indication = FridayIndication.pill,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .then(
                if (contentDescription == null) {
                    Modifier
                } else {
                    Modifier.semantics { this.contentDescription = contentDescription }
                },
            )
            .padding(horizontal = FridayDimens.pillPaddingX),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        FridayText(label, style = FridayType.label, color = text)
        if (description != null) FridayText(description, style = FridayType.caption, color = text)
    }
}

/**
 * Measures at full size but reports [height] (at least), placing the child centred so the
 * excess hangs equally above and below.
 */
private fun Modifier.reportHeight(height: Dp): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints.copy(minHeight = 0))
    val reported = height.roundToPx().coerceAtMost(placeable.height)
    layout(placeable.width, reported) { placeable.place(0, -(placeable.height - reported) / 2) }
}
