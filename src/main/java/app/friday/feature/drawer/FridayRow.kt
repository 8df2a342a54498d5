package app.friday.feature.drawer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

/** The alias the `Chat` shortcut answers to beyond its own name. */
private const val CHAT_ALIAS = "friday"

/** Test tag of the shortcut row. */
const val FRIDAY_ROW_TAG = "drawer-friday"

/** The aliases `More` answers to beyond its own name. */
private val MORE_ALIASES = listOf("settings", "everything")

/** From this many shortcuts on they spread across the whole width; fewer cluster. */
private const val SPREAD_FROM = 3

/** Top breath above the row. */
private val RowTop = 4.dp

/** Bottom breath under the row; the hairline sits at its foot. */
private val RowBottom = 4.dp

/** The hairline's thickness. */
private val HairlineWidth = 1.dp

/** The gap between two clustered shortcuts, before their pads are taken off. */
private val ShortGap = 28.dp

/** A shortcut's horizontal padding inside its touch target. */
private val ShortcutPad = 6.dp

/** The pause between a shortcut's name and its `More` mark. */
private val ChevronGap = 6.dp

/** The chevron's horizontal run across its height. */
private val ChevronWidth = 6.dp

/** The chevron's height. */
private val ChevronHeight = 11.dp

/** The chevron's stroke width. */
private val ChevronStroke = 1.8.dp

/** The gap between shortcuts on a wide row. */
private val WideGap = 40.dp

/** A shortcut name's alpha. */
private const val NAME_ALPHA = 0.88f

/** The hairline's alpha. */
private const val HAIRLINE_ALPHA = 0.14f

/** The shortcuts the row shows, in order, filtered by the query. */
internal fun fridayChips(
    row: FridayRowUi,
    query: CharSequence,
    name: (FridayChip) -> String,
): List<FridayChip> {
    val pages = if (row.signedIn) {
        listOf(FridayChip.Tasks, FridayChip.Goals)
    } else {
        emptyList()
    }
    val shown = buildList {
        // Chat needs both the chat flag and a signed-in user.
        if (row.chat && row.signedIn) add(FridayChip.Chat)
        addAll(pages)
        if (row.focus) add(FridayChip.Focus)
        // More is always added, so the list is never empty before filtering.
        add(FridayChip.More)
    }
    val q = foldQuery(query)
    // An empty query after folding keeps every shortcut.
    if (q.isEmpty()) return shown
    // A name matches anywhere inside it, but aliases match only as a prefix of the folded query.
    return shown.filter { chip ->
        fold(name(chip)).contains(q) ||
            (chip == FridayChip.Chat && CHAT_ALIAS.startsWith(q)) ||
            (chip == FridayChip.More && MORE_ALIASES.any { it.startsWith(q) })
    }
}

/**
 * The shortcut row: every shortcut in its place, inset to the drawer's side gutters and
 * trailed by a hairline.
 */
@Composable
internal fun FridayRow(
    row: FridayRowUi,
    query: CharSequence,
    onChip: (FridayChip) -> Unit,
    modifier: Modifier = Modifier,
    wide: Boolean = false,
) {
    DrawerProbe("FridayRow")
    val names = rememberFridayNames()
    // getValue throws for a chip missing from the map, so every FridayChip needs a name in
    // rememberFridayNames.
    val chips = fridayChips(row, query) { names.getValue(it) }
    // When the query filters out every shortcut, nothing is drawn, not even the hairline.
    if (chips.isEmpty()) return
    val palette = FridayTheme.palette
    // Three or more shortcuts spread across the row; fewer cluster.
    val spread = chips.size >= SPREAD_FROM
    Row(
        modifier
            .fillMaxWidth()
            .padding(top = RowTop, bottom = RowBottom)
            .drawBehind {
                // Hairline along the foot of the bottom padding, inset by the side gutters.
                val line = HairlineWidth.toPx()
                drawRect(
                    palette.color(ColorRole.Ink, HAIRLINE_ALPHA),
                    Offset(DrawerDimens.side.toPx(), size.height + RowBottom.toPx() - line),
                    Size(size.width - 2f * DrawerDimens.side.toPx(), line),
                )
            }
            // Each shortcut's own ShortcutPad is the rest of the gutter.
            .padding(horizontal = DrawerDimens.side - ShortcutPad)
            .testTag(FRIDAY_ROW_TAG),
        horizontalArrangement =
            when {
                wide -> Arrangement.spacedBy(WideGap, Alignment.CenterHorizontally)
                // A wide row takes precedence over spreading, so it always centres with fixed
                // gaps. Otherwise clustered targets sit 28 - 2 * 6 = 16dp apart, which puts the
                // names themselves ShortGap apart.
                spread -> Arrangement.SpaceBetween
                else -> Arrangement.spacedBy(ShortGap - 2 * ShortcutPad)
            },
        verticalAlignment = Alignment.Top,
    ) {
        chips.forEach { chip ->
            Shortcut(names.getValue(chip), more = chip == FridayChip.More) { onChip(chip) }
        }
    }
}

/** One word-shortcut: its name, and on `More` a quiet chevron riding beside it. */
@Composable
private fun Shortcut(
    name: String,
    more: Boolean,
    onClick: () -> Unit,
) {
    val palette = FridayTheme.palette
    // The ink is rebuilt only when the palette changes.
    val ink = remember(palette) { palette.producer(ColorRole.Ink, NAME_ALPHA) }
    Row(
        Modifier
            .heightIn(min = FridayDimens.touchTargetMin)
            .widthIn(min = FridayDimens.touchTargetMin)
            .clickable(role = Role.Button, onClick = onClick)
            .clearAndSetSemantics {
                contentDescription = name
                role = Role.Button
                onClick(action = { onClick(); true })
            }
            .padding(horizontal = ShortcutPad),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DrawerText(name, FridayType.body, ink)
        if (more) {
            Spacer(
                Modifier
                    .padding(start = ChevronGap)
                    .size(width = ChevronWidth, height = ChevronHeight)
                    .drawBehind {
                        val stroke = ChevronStroke.toPx()
                        // The path is inset by half the stroke so the round caps and joins stay
                        // inside the chevron's box. A 1.8dp stroke gives a 0.9dp inset.
                        val inset = stroke / 2f
                        drawPath(
                            Path().apply {
                                moveTo(inset, inset)
                                // This is the tip, at the right edge and halfway down.
                                lineTo(size.width - inset, size.height / 2f)
                                lineTo(inset, size.height - inset)
                            },
                            palette.color(ColorRole.Ink, NAME_ALPHA),
                            style = Stroke(stroke, cap = StrokeCap.Round, join = StrokeJoin.Round),
                        )
                    },
            )
        }
    }
}

/** The localized shortcut names. */
@Composable
internal fun rememberFridayNames(): Map<FridayChip, String> =
    mapOf(
        FridayChip.Chat to stringResource(R.string.drawer_friday_chat),
        FridayChip.Tasks to stringResource(R.string.drawer_friday_tasks),
        FridayChip.Goals to stringResource(R.string.drawer_friday_goals),
        FridayChip.Focus to stringResource(R.string.drawer_friday_focus),
        FridayChip.More to stringResource(R.string.drawer_friday_more),
    )
