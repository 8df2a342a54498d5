/*
 * Draws check-in card content in Compose: each reason chip of a row is a tappable label whose tap
 * reports a chosen or cleared reason through TalkActions, and a folded card is one read-only
 * label. A private modifier helper adds semantics only when a condition holds, so the chosen chip
 * alone is marked selected.
 */
package app.friday.feature.talk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

/**
 * A chip counts as chosen when its reason equals the row's selectedReason, and each tap sends the
 * card's id and version with the row's task id.
 */
@Composable
private fun CheckinRowView(
    row: CheckinRowUi,
    card: MemoryCardUi.Checkin,
    enabled: Boolean,
    actions: TalkActions,
) {
    val tapped: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Clipping comes before clickable, so the touch ripple stays inside these rounded corners.
    val shape = RoundedCornerShape(9.dp)
    for (chip in row.reasonChips) {
        val chosen = chip.reason == row.selectedReason
        // Keying by the label key ties each chip's composition to its chip rather than its
        // position in the loop.
        key(chip.reasonLabelKey) {
            // Padding sits after clickable, so the whole 48.dp-minimum area is tappable; sub rows
            // indent 56.dp against 44.dp for other kinds.
            BasicText(
                text = reasonLabel(chip),
                style = FridayType.label.lineBox(),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .semanticsIf(chosen) { selected = true }
                    .clip(shape)
                    .clickable(enabled = enabled) {
                        tapped.value = true
                        // Tapping the already chosen reason clears it.
                        actions.onCheckin(
                            CheckinTap.Reason(
                                card.id,
                                card.version,
                                row.taskId,
                                if (chosen) null else chip.reason,
                            )
                        )
                    }
                    .padding(
                        start = if (row.kind == CheckinRowUi.Kind.SUB) 56.dp else 44.dp,
                        top = 12.dp,
                        bottom = 12.dp,
                        end = 8.dp,
                    ),
            )
        }
    }
}

/**
 * With a false condition the modifier is returned unchanged, so an unchosen chip carries no
 * selected property at all rather than selected = false.
 */
private fun Modifier.semanticsIf(
    condition: Boolean,
    content: androidx.compose.ui.semantics.SemanticsPropertyReceiver.() -> Unit,
): Modifier = if (condition) then(Modifier.semantics { content() }) else this

/** A folded check-in card: a single read-only label row. */
@Composable
private fun FoldedCheckin(card: MemoryCardUi.Folded, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    // mergeDescendants folds the text into one accessibility node that reads the rewritten
    // description.
    Row(
        modifier = modifier
            .padding(start = 44.dp)
            .heightIn(min = 48.dp)
            .semantics(mergeDescendants = true) {
                // Screen readers get the " · " separators as commas.
                contentDescription = card.label.replace(" · ", ", ")
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BasicText(
            text = card.label,
            style = FridayType.label.lineBox(),
            color = ColorProducer { palette.color(ColorRole.Deep) },
        )
    }
}
