package app.friday.feature.goals

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

// Header actions of the goal card sheet: the archive control when editing, and the
// save or create control with its glyph.
@Composable
private fun HeadActions(
    sheet: CardSheet,
    ready: Boolean,
    actions: GoalSheetActions,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    Row(
        modifier = modifier.padding(top = HeadTop, end = HeadEnd),
        horizontalArrangement = Arrangement.spacedBy(HeadGap),
        verticalAlignment = Alignment.Top,
    ) {
        // The archive control appears only in edit mode and is left out while creating.
        if (sheet.edit) {
            RoundGlyph(
                label = stringResource(R.string.goals_card_archive),
                color = null,
                onClick = actions.onArchive,
                modifier = Modifier.testTag("goals-archive"),
                icon = {
                    Icon(
                        Icons.Outlined.Archive,
                        contentDescription = stringResource(R.string.goals_card_archive),
                        tint = it,
                        modifier = Modifier.size(16.dp),
                    )
                },
            )
        }
        // A blank title takes precedence; any other not-ready state is reported as a missing
        // target. The hint is only passed on when ready is false.
        val validationHint = stringResource(
            if (sheet.draft.title.isBlank()) R.string.goals_new_needs_name
            else R.string.goals_new_needs_target,
        )
        val saveLabel = stringResource(
            if (sheet.edit) R.string.goals_card_save else R.string.goals_new_create,
        )
        // When not ready, the ink drops to 35% alpha, but the control stays clickable, so onSave
        // still runs and must cope with an incomplete draft. Save and create share the
        // "goals-create" test tag.
        RoundGlyph(
            label = saveLabel,
            color = palette.color(ColorRole.SheetInk).let { if (ready) it else it.copy(alpha = 0.35f) },
            onClick = onSave,
            modifier = Modifier.testTag("goals-create"),
            // Stays enabled; when not ready the hint explains what is still missing.
            disabledHint = if (ready) null else validationHint,
            enabled = true,
            icon = {
                SaveMark(
                    if (sheet.edit) "M5 12.5l4.5 4.5L19 7.5" else "M12 19V5M6 11l6-6 6 6",
                    it,
                )
            },
        )
    }
}

private val HeadTop = 13.dp
private val HeadGap = 14.dp
private val HeadEnd = 14.dp
