package app.friday.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.components.SecondaryButton

/**
 * Text styles live at top level so recomposition reuses one instance instead of allocating new
 * ones.
 */
private val SemiBoldRow = TextStyle(fontWeight = FontWeight.SemiBold)

private val SmallRow = TextStyle(fontSize = 13.sp)

/**
 * Sheet content during the Bare phase: a status row, an optional outdated-app note clamped to
 * two lines, and the inline secondary actions.
 */
@Composable
fun BareMessage(
    onAction: (BareAction) -> Unit,
    outdated: Boolean,
    modifier: Modifier = Modifier,
    side: Dp = HomeDimens.roomSide,
) {
    val palette = FridayTheme.palette
    // Colors are resolved once per palette instance and again only when the theme palette changes.
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    Column(
        modifier =
            modifier.padding(
                start = side,
                end = side,
                top = HomeDimens.sheetTop + FridaySpacing.xs,
            ),
        verticalArrangement = Arrangement.spacedBy(HomeDimens.bareGap),
        horizontalAlignment = Alignment.Start,
    ) {
        // Status glyph + title
        Row(
            horizontalArrangement = Arrangement.spacedBy(HomeDimens.bareGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DashedCircle()
            // Int.MAX_VALUE lifts any line limit so the title wraps in full, unlike the two-line
            // note below.
            HomeText(
                stringResource(R.string.bare_title),
                SemiBoldRow,
                ink,
                maxLines = Int.MAX_VALUE,
            )
        }
        // When the note is absent, spacedBy leaves no empty gap because it only separates children
        // that are present.
        if (outdated) {
            HomeText(
                stringResource(R.string.sheet_outdated_long),
                SmallRow,
                muted,
                Modifier.padding(start = HomeDimens.bareIndent),
                2, // two-line clamp
            )
        }
        // Secondary inline actions, wrapping and indented under the title.
        FlowRow(
            modifier = Modifier.padding(start = HomeDimens.bareIndent),
            horizontalArrangement = Arrangement.spacedBy(HomeDimens.barePillGap),
            verticalArrangement = Arrangement.spacedBy(HomeDimens.barePillGap),
        ) {
            // Each click lambda is remembered per onAction, so recompositions reuse the same
            // instance and a changed onAction gets a fresh one that calls it.
            SecondaryButton(
                text = stringResource(R.string.sheet_add_task),
                onClick = remember(onAction) { { onAction(BareAction.AddTask) } },
                pill = true,
            )
            SecondaryButton(
                text = stringResource(R.string.sheet_plan_tomorrow),
                onClick = remember(onAction) { { onAction(BareAction.PlanTomorrow) } },
                pill = true,
            )
        }
    }
}
