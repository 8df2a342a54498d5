/*
 * Draws one full-width tappable option row with a label filling the free space and a trailing
 * check mark or hint. Colors come from the theme palette's sheet roles and are cached per palette.
 * The whole row is one click target, announced to accessibility as a radio button whose selected
 * state follows checked.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication

/**
 * Only a floor, so the row can grow taller when the label wraps.
 */
private val OptionHeight = 48.dp

private val OptionText: TextStyle =
    FridayType.body.copy(fontWeight = FontWeight.SemiBold)

/**
 * A selectable row: label on the left; on the right a check mark when [checked],
 * otherwise the optional [hint].
 */
@Composable
fun OptionRow(
    label: String,
    checked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    hint: String? = null,
) {
    val palette = FridayTheme.palette
    // Cached per palette instance, so producer runs again only when the theme supplies a new
    // palette.
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    // clickable and semantics come before padding, so the ripple and touch area include the 20dp
    // side insets.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = OptionHeight)
            .clickable(
                interactionSource = null,
                indication = fridayIndication(role = ColorRole.SheetInk),
                role = Role.RadioButton,
                onClick = onClick,
            )
            .semantics { selected = checked }
            .padding(horizontal = 20.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label the width left after the trailing text, pushing that text to
        // the right edge.
        BasicText(
            text = label,
            modifier = Modifier.weight(1f),
            style = OptionText,
            color = ink,
        )
        // With checked true the mark replaces any hint. With checked false and no hint, nothing
        // trails.
        if (checked) {
            BasicText(
                text = "✓",
                style = OptionText.copy(fontWeight = FontWeight.Bold),
                color = ink,
            )
        } else if (hint != null) {
            // The smaller style and muted color mark the hint as secondary to the label.
            BasicText(
                text = hint,
                style = FridayType.bodySmall,
                color = muted,
            )
        }
    }
}
