package app.friday.feature.goals

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.config.GoalAccent
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.goalAccent
import app.friday.feature.tasks.sheetSide

// Colour swatches: the six app hues plus a "No colour" option.

/** Test tag of the colour row. */
const val COLOUR_ROW_TAG = "goals-colour-row"

private const val NONE_SLASH = 0.3f

// Each hex of GoalAccent.SWATCHES paired, by position, with the name the screen reader says.
private val Swatches: List<Swatch> = GoalAccent.SWATCHES.zip(
    listOf(
        R.string.goals_colour_indigo,
        R.string.goals_colour_green,
        R.string.goals_colour_amber,
        R.string.goals_colour_red,
        R.string.goals_colour_cyan,
        R.string.goals_colour_pink,
    )
) { hex, name -> Swatch(hex, name) }

internal val swatches: List<Swatch> get() = Swatches

/** The swatch whose hex matches [hex] case-insensitively, or null when none does. */
internal fun swatchOf(hex: String?): Swatch? = Swatches.firstOrNull { it.hex.equals(hex, ignoreCase = true) }

// Dot diameter, gap between the dot and its selection ring, and the ring's stroke width.
private val DotSize = 28.dp
private val RingGap = 2.dp
private val RingWidth = 1.5.dp

@Composable
internal fun ColourRow(selected: String?, onPick: (String?) -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    // A hex that matches no swatch leaves chosen null, and since it is not null either, no cell
    // shows as selected.
    val chosen = swatchOf(selected)
    // Inset by the slot's overhang beyond the dot, so the outer dots line up with the sheet's side margin.
    val inset = sheetSide - (FridayDimens.touchTargetMin - DotSize) / 2
    // With a 48dp slot, for example, each side overhangs (48 − 28) / 2 = 10dp, so the row pads
    // sheetSide − 10dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = inset)
            .testTag(COLOUR_ROW_TAG),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Swatches.forEach { item ->
            // The swatch is filled with its own accent in the sheet role.
            val accent = goalAccent(item.hex, ColorRole.Sheet)
            ColourDot(
                name = stringResource(item.name),
                selected = chosen == item,
                onClick = { onPick(item.hex) },
            ) {
                // Nothing is drawn when no accent resolves.
                accent?.let { drawCircle(it, radius = DotSize.toPx() / 2f) }
            }
        }
        // "No colour": a muted ring with a diagonal slash through it.
        ColourDot(
            name = stringResource(R.string.goals_colour_none),
            selected = selected == null,
            onClick = { onPick(null) },
        ) {
            // The ring is inset by half its stroke so its outer edge meets the dot's edge: 14 −
            // 0.75 = 13.25dp, and the stroke spans 12.5 to 14dp.
            val muted = palette.color(ColorRole.SheetMuted)
            val radius = DotSize.toPx() / 2f
            drawCircle(
                muted,
                radius = radius - RingWidth.toPx() / 2f,
                style = Stroke(width = RingWidth.toPx(), cap = StrokeCap.Round),
            )
            // Diagonal slash from bottom-left to top-right.
            val reach = radius * 0.7f
            // Endpoints sit 0.7 × radius along each axis, so about 0.99 × radius from the centre:
            // with a 14dp radius that is 9.8dp per axis and about 13.9dp out, just reaching the
            // ring.
            drawLine(
                muted,
                start = Offset(center.x - reach, center.y + reach),
                end = Offset(center.x + reach, center.y - reach),
                strokeWidth = RingWidth.toPx(),
                cap = StrokeCap.Round,
            )
        }
    }
}

/** One cell of the colour row: draws [dot] and, when [selected], an Ink ring ([RingGap] out) on top. */
@Composable
private fun RowScope.ColourDot(
    name: String,
    selected: Boolean,
    onClick: () -> Unit,
    dot: DrawScope.() -> Unit,
) {
    val palette = FridayTheme.palette
    Box(
        modifier = Modifier
            // Even share, capped at the slot width.
            .weight(1f)
            .widthIn(max = FridayDimens.touchTargetMin)
            .height(FridayDimens.touchTargetMin)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            // The slot names the swatch for a screen reader; each colour is its own stop.
            .semantics(mergeDescendants = false) { contentDescription = name },
        contentAlignment = Alignment.TopStart,
    ) {
        // The canvas fills the slot and circles default to its centre, so the dot is centred
        // despite TopStart. The dot is drawn first so the selection ring lands on top.
        Canvas(Modifier.fillMaxSize()) {
            dot(this)
            if (selected) {
                val ring = RingWidth.toPx()
                // Radius 14 + 2 + 0.75 = 16.75dp puts the stroke's inner edge at 16dp, leaving the
                // 2dp gap clear around the 14dp dot.
                drawCircle(
                    palette.color(ColorRole.SheetInk),
                    radius = DotSize.toPx() / 2f + RingGap.toPx() + ring / 2f,
                    style = Stroke(width = ring),
                )
            }
        }
    }
}

@Composable
internal fun ColumnScope.ColourOptions(draft: GoalDraft, actions: GoalSheetActions) {
    // The picker closes on every pick, including "No colour".
    ColourRow(
        selected = draft.colour,
        onPick = { picked ->
            actions.onDraft(GoalEdit.Colour(picked))
            actions.onPickerClose()
        },
    )
}

/** The swatch's name for [colour], or null when [colour] isn't one of the swatches. */
@Composable
internal fun colourValue(colour: String?): String? {
    val swatch = swatchOf(colour)
    return if (swatch != null) stringResource(swatch.name) else null
}
