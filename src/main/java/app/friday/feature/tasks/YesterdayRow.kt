/*
 * Renders two pieces of the tasks screen: a muted notebook heading, and a tappable row summarising
 * yesterday. Both read their colours from FridayTheme.palette and remember them keyed on that
 * palette, so the colours are rebuilt only when the theme changes. The row turns yesterday's parts
 * into coloured ring segments, shows a title and one-line summary beside them, and ends with a
 * chevron. Touch and screen-reader users get the same single action, which calls onOpen.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.friday.core.config.ColorRole
import app.friday.core.config.GoalAccent
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.R as DesignR
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.components.RingPart
import app.friday.core.designsystem.components.SegmentRing
import app.friday.core.designsystem.ignoreMouseSecondary

/** A muted heading above the notebook list. */
@Composable
internal fun NotebookHead(modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    // The muted colour is kept across recompositions and rebuilt only when the palette instance
    // changes.
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }

    BasicText(
        text = stringResource(R.string.tasks_notebook),
        modifier = modifier
            .fillMaxWidth()
            .padding(start = HeadSide, top = HeadTop, end = HeadSide, bottom = HeadBottom),
        style = FridayType.label.lineBox(),
        color = muted,
    )
}

/** Test tag on yesterday's row. */
internal const val YESTERDAY_TAG = "tasks-yesterday"

// Row and head geometry; the ring sits in a fixed-width gutter.
private val RowHeight = 56.dp
/**
 * The 52dp gutter holds the 20dp ring centred, leaving 16dp on each side.
 */
private val RingArea = 52.dp
private val RowStart = 6.dp
private val RowEnd = 16.dp
private val SegmentSize = 20.dp
private val ChevronSize = 18.dp
private val HeadSide = 20.dp
private val HeadTop = 16.dp
private val HeadBottom = 2.dp

// The body type styles with their line height pinned.
private val TitleStyle = FridayType.body.copy(lineHeight = 20.sp)
/**
 * The summary line uses a smaller 13sp font with a 16sp line height.
 */
private val MetaStyle = FridayType.bodySmall.copy(fontSize = 13.sp, lineHeight = 16.sp)

// Vertical padding around the two text lines.
private val TextPaddingY = 6.dp

/** Yesterday's row: a segment ring for the day's parts, the title,
 * a one-line summary underneath, and a chevron. The whole row
 * opens the trail. */
@Composable
internal fun YesterdayRow(
    day: YesterdayUi,
    words: TasksWords,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    val target = palette.target

    // This is recomputed only when the parts list or the target colours change, and it yields one
    // RingPart per part, in the same order.
    val rings = remember(day.parts, target) {
        val ground = target.get(ColorRole.Ground)

        // Each part's registered colour adjusted against the ground; ink where it has none.
        day.parts.map { part ->
            val accent = GoalAccent.parse(part.colour)
            // When parse returns null, the part has no usable accent, so it falls back to the
            // target's ink colour; otherwise the accent is adjusted against the ground colour.
            val colour = if (accent != null) {
                GoalAccent.onSurface(accent, ground)
            } else {
                target.get(ColorRole.Ink)
            }

            // The part's fraction passes through unchanged, so the sizing of segments is left to
            // SegmentRing.
            RingPart(color = Color(colour.argb), fraction = part.fraction)
        }
    }
    val title = stringResource(R.string.tasks_yesterday)
    // The summary text is produced by the words helper from the day's data.
    val items = words.yesterday(day)
    val open = stringResource(R.string.tasks_yesterday_open)

    // Title and summary read as one description to a screen reader,
    // and the row is one button that opens the trail.
    val reads = listOf(title, items).joinToString(
        separator = stringResource(DesignR.string.row_description_separator),
    )

    // The semantics block overrides the defaults to give the row one description, the button role
    // and a labelled click action. The horizontal padding is applied after it, so the padded edges
    // still respond to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = RowHeight)
            .ignoreMouseSecondary()
            .clickable(
                interactionSource = null,
                indication = FridayIndication.rounded,
                onClickLabel = open,
                role = Role.Button,
                onClick = onOpen,
            )
            .testTag(YESTERDAY_TAG)
            .clearAndSetSemantics {
                contentDescription = reads
                role = Role.Button

                // The action calls the same onOpen as a tap, and returning true reports the action
                // as handled.
                onClick(label = open) {
                    onOpen()

                    true
                }
            }
            .padding(start = RowStart, end = RowEnd),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The ring is centred in a fixed-width box, so the text column starts at the same place
        // whatever the ring draws.
        Box(
            modifier = Modifier.width(RingArea),
            contentAlignment = Alignment.Center,
        ) {
            SegmentRing(
                parts = rings,
                size = SegmentSize,
            )
        }

        // weight(1f) gives the text column all the width left between the ring gutter and the
        // chevron.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = TextPaddingY),
            verticalArrangement = Arrangement.Center,
        ) {
            // The title is held to a single line.
            BasicText(
                text = title,
                style = TitleStyle.lineBox(),
                color = ink,
                maxLines = 1,
            )

            // A long summary is cut to one line and ends with an ellipsis.
            BasicText(
                text = items,
                modifier = Modifier.padding(top = 2.dp),
                style = MetaStyle.lineBox(),
                color = muted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        // The chevron tint is built directly from the target's Muted ARGB value rather than from
        // the remembered muted colour.
        FridayGlyph(
            icon = FridayIcon.Chevron,
            tint = Color(target.get(ColorRole.Muted).argb),
            size = ChevronSize,
        )
    }
}
