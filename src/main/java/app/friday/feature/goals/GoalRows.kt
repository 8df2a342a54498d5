package app.friday.feature.goals

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.CheckCircle
import app.friday.feature.tasks.lineBox

/**
 * The goals-sheet row primitives: text-first rows with a `SheetFaint` hairline and
 * producer ink roles.
 */

private val RowMinHeight = 56.dp
private val RowStart = 4.dp
private val RowEnd = 16.dp
private val RingArea = 52.dp
private val TextStart = 2.dp
private val TextPaddingY = 2.dp
private val RuleWidth = 1.dp

/**
 * A goal as a linkable row: tapping it toggles the link. The check ring inside shows the
 * link state; when [warn] is set, a streak warning line sits under the meta line.
 */
@Composable
fun LinkRowView(row: LinkRowUi, selected: Boolean, meta: String, warn: Boolean, onToggle: () -> Unit) {
    // The whole row is the tap target. The new value from toggleable is dropped, and onToggle
    // decides the next state.
    SheetRow(
        modifier = Modifier.toggleable(
            value = selected,
            role = Role.Checkbox,
            onValueChange = { onToggle() },
        ),
    ) {
        // The ring is disabled and its handler does nothing, so it only shows state. Taps land on
        // the row's toggleable instead, which owns the checkbox role and value.
        Box(Modifier.size(RingArea), contentAlignment = Alignment.Center) {
            CheckCircle(
                checked = selected,
                onCheckedChange = {},
                contentDescription = row.title,
                enabled = false,
            )
        }
        // weight(1f) gives the text the width left after the ring. The title wraps without a line
        // limit, unlike the meta line.
        RowText(row.title, meta, modifier = Modifier.weight(1f), titleLines = Int.MAX_VALUE) {
            if (warn) {
                BasicText(
                    text = stringResource(R.string.goals_warn_streak),
                    style = lineBox(FridayType.bodySmall),
                    color = FridayTheme.palette.producer(ColorRole.Late),
                )
            }
        }
    }
}

/** A full-width row of at least [RowMinHeight], vertically centred, with a hairline below. */
@Composable
private fun SheetRow(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    val palette = FridayTheme.palette
    // drawBehind comes before padding, so the hairline spans the full row width, padding included.
    Row(
        modifier
            .fillMaxWidth()
            .heightIn(min = RowMinHeight)
            .drawBehind {
                val rule = RuleWidth.toPx()
                // The line is inset by half the stroke so it lies inside the row bounds. For
                // example, at 1 dp and density 2 the stroke is 2 px, centred at height − 1, so it
                // covers height − 2 to height.
                val y = size.height - rule / 2
                drawLine(
                    palette.color(ColorRole.SheetFaint),
                    start = Offset(0f, y), end = Offset(size.width, y), strokeWidth = rule,
                )
            }
            .padding(start = RowStart, end = RowEnd),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/**
 * The title (up to [titleLines] lines) and a one-line muted meta line, ellipsized.
 * Optional [content] adds lines below them in the text column.
 */
@Composable
private fun RowText(
    title: String,
    meta: String,
    modifier: Modifier = Modifier,
    titleLines: Int = 1,
    content: @Composable () -> Unit = {},
) {
    val palette = FridayTheme.palette
    // Resolve the two colour producers once per palette.
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    Column(
        modifier.padding(start = TextStart, top = TextPaddingY, bottom = TextPaddingY),
        verticalArrangement = Arrangement.Top,
    ) {
        // No overflow is set, so a title cut at titleLines is clipped, not ellipsized.
        BasicText(title, style = lineBox(FridayType.body), maxLines = titleLines, color = ink)
        BasicText(
            meta,
            style = lineBox(FridayType.bodySmall),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = muted,
        )
        content()
    }
}
