/*
 * Draws the hub's collapsed settings card and reports every tap through one callback that takes a
 * section id, or null for the summary row. SettingsCard takes its colours from the optional
 * HubColors or else the theme palette, builds the summary line from HubUi, then measures the
 * section names to choose one row of six buttons or two rows of three. Each SectionButton draws
 * the glyph chosen by sectionIcon and, for the access section while HubUi flags attention, a
 * badge. The touchHeight modifier and the TouchPad padding let the header reach a 48 dp touch
 * target without making the card taller.
 */
package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.fridayIndication

/** The collapsed settings card: a summary row that opens settings, and one button per section that
 *  opens that section directly. */
@Composable
internal fun SettingsCard(ui: HubUi, use24Hour: Boolean, onSettings: (String?) -> Unit, colors: HubColors? = null) {
    val palette = FridayTheme.palette
    val ink = colors?.ink ?: palette.color(ColorRole.Ink)
    val card = colors?.card ?: palette.color(ColorRole.Tile)
    val cardButton = colors?.cardButton ?: palette.color(ColorRole.Sheet)
    // When colors is given, the buttons' ink reuses its ink; otherwise it takes the SheetInk role,
    // alongside Sheet for the button fill.
    val cardButtonInk = colors?.ink ?: palette.color(ColorRole.SheetInk)
    val s = ui.summary
    // Wake and wind-down times are formatted by clock with use24Hour, and gateOn picks an on or
    // off word; all three fill the summary format string.
    val summary = stringResource(
        R.string.hub_settings_summary,
        clock(s.wake, use24Hour),
        clock(s.windDown, use24Hour),
        stringResource(if (s.gateOn) R.string.hub_gate_on else R.string.hub_gate_off),
    )
    val title = stringResource(R.string.hub_settings)
    // Each pair is a section id, which goes to onSettings and sectionIcon, and its label resource;
    // list order is button order, and the list's size of six sets the column count below.
    val sections = listOf(
        "you" to R.string.hub_settings_you,
        "day" to R.string.hub_settings_day,
        "looks" to R.string.hub_settings_looks,
        "home" to R.string.hub_settings_home,
        "locks" to R.string.hub_settings_locks,
        "access" to R.string.hub_settings_access,
    )
    val shape = RoundedCornerShape(cardCorner)

    // Vertical padding is TouchPad short of CardPadding because the header and the buttons add
    // TouchPad back inside their clickable areas, so content still sits CardPadding from the edge
    // while taps reach into the padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(card)
            .padding(horizontal = CardPadding, vertical = CardPadding - TouchPad),
    ) {
        // The header row: title with the summary trailing; a tap opens settings without a section.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .touchHeight(MinTouch)
                .clickable(
                    interactionSource = null,
                    indication = fridayIndication(color = ink),
                    role = Role.Button,
                    onClick = { onSettings(null) },
                )
                .semantics(mergeDescendants = true) { contentDescription = "$title, $summary" }
                .padding(vertical = TouchPad),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BasicText(text = title, style = FridayType.titleSmall.copy(color = ink))
            Spacer(Modifier.width(FridaySpacing.s))
            // The summary takes whatever width the title leaves, is right-aligned, and ellipsizes
            // on one line rather than wrapping, so the header keeps its height.
            BasicText(
                text = summary,
                style = FridayType.bodySmall.copy(
                    color = colors?.summary ?: palette.color(ColorRole.Muted),
                    textAlign = TextAlign.End,
                ),
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.height(FridaySpacing.s))
        // One row of equal columns when the widest name fits its column, otherwise two rows.
        val labels = sections.map { stringResource(it.second) }
        val labelStyle = FridayType.bodySmall.copy(color = ink)
        // Labels are measured here, before layout, so the column count is known before any button
        // is composed.
        val measurer = rememberTextMeasurer()
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            val longest = labels.maxOf { label ->
                measurer.measure(label, labelStyle).size.width
            }
            // NameGap is converted to pixels at the current density so it can be added to the
            // measured pixel widths.
            val gap = with(LocalDensity.current) { NameGap.roundToPx() }
            // Integer division gives each column's pixel width. At 600 px across, each of six
            // columns gets 100 px; a 90 px longest name plus an 8 px gap (4 dp at density 2) needs
            // 98 and fits, so perRow is 6, while a 95 px name needs 103 and perRow drops to 3.
            val perRow = if (longest + gap <= constraints.maxWidth / sections.size) {
                sections.size
            } else {
                sections.size / 2
            }
            Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.s)) {
                // chunked splits the indices 0 to 5 into one list of six or two lists of three;
                // each button's weight(1f) then shares its row's width equally.
                sections.indices.chunked(perRow).forEach { row ->
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                        row.forEach { index ->
                            val part = sections[index].first
                            // Only the access button can show the badge, and only while
                            // ui.attention is set; ring passes the caller's card colour so the
                            // badge's cutout matches the card behind it.
                            SectionButton(
                                id = part,
                                name = labels[index],
                                attention = part == "access" && ui.attention,
                                style = labelStyle,
                                button = cardButton,
                                buttonInk = cardButtonInk,
                                ring = colors?.card,
                                onClick = { onSettings(part) },
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
            }
        }
    }
}

/** A square button showing one settings section's glyph with its name below. */
@Composable
private fun SectionButton(
    id: String,
    name: String,
    /** Shows a badge on the square and announces that the section wants attention. */
    attention: Boolean,
    style: TextStyle,
    button: Color,
    buttonInk: Color,
    ring: Color?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    // The spoken description matches the badge, so the attention state is heard as well as seen.
    val spoken = if (attention) {
        stringResource(R.string.hub_settings_attention, name)
    } else {
        stringResource(R.string.hub_settings_spoken, name)
    }
    val shape = RoundedCornerShape(12.dp)
    Column(
        modifier = modifier
            .clip(shape)
            .clickable(
                interactionSource = null,
                indication = fridayIndication(shape, color = buttonInk),
                role = Role.Button,
                onClick = onClick,
            )
            .semantics(mergeDescendants = true) { contentDescription = spoken }
            .padding(vertical = TouchPad),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The badge overlays the square so it doesn't shift the layout; its ring separates the dot
        // from the button's fill.
        Box(Modifier.size(SectionButton + 4.dp)) {
            // The 46 dp square is centred in a box 4 dp larger, leaving 2 dp on each side, so the
            // 12 dp badge aligned to the box's top-end corner overlaps the square's corner and
            // extends 2 dp past it.
            Box(
                modifier = Modifier.align(Alignment.Center)
                    .size(SectionButton).clip(RoundedCornerShape(14.dp)).background(button),
                contentAlignment = Alignment.Center,
            ) {
                FridayGlyph(sectionIcon(id), buttonInk, size = 22.dp, strokeWidth = 2.2f)
            }
            if (attention) {
                // The elvis operator binds more loosely than the call, so compositeOver applies
                // only to the fallback: with no ring the cutout is Tile laid over Tint, otherwise
                // ring is used as is.
                val cutout = ring ?: palette.color(ColorRole.Tile)
                        .compositeOver(palette.color(ColorRole.Tint))
                // A 12 dp disc in the cutout colour, padded by 2 dp, then clipped again and filled
                // with Late, leaves an 8 dp dot inside a 2 dp ring.
                Box(
                    modifier = Modifier.align(Alignment.TopEnd).size(12.dp)
                        .clip(CircleShape).background(cutout).padding(2.dp)
                        .clip(CircleShape).background(palette.color(ColorRole.Late)),
                )
            }
        }
        Spacer(Modifier.height(5.dp))
        // A name wider than its column ellipsizes here; the two-row layout chosen above doubles
        // the column width for names that would not fit six across.
        BasicText(text = name, style = style, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}


/** Side of a section button's square. */
private val SectionButton = 46.dp
/**
 * Extra width added to the widest name when deciding whether six columns fit.
 */
private val NameGap = 4.dp

/** The glyph for each settings section. */
internal fun sectionIcon(section: String) = when (section) {
    "you" -> FridayIcon.You
    "day" -> FridayIcon.Day
    "looks" -> FridayIcon.Looks
    "home" -> FridayIcon.Home
    "locks" -> FridayIcon.Lock
    "access" -> FridayIcon.Access
    "debug" -> FridayIcon.Code
    // Unknown sections fall back to the info glyph.
    else -> FridayIcon.Info
}

/** Space inside the card. */
private val CardPadding = 16.dp

/** Vertical padding that extends a control's touch area. */
private val TouchPad = 4.dp

/** The floor a touch target is never drawn below. */
private val MinTouch = 48.dp

/** Measures the content at least [height] tall for touch, but reports its natural height for layout
 *  and centres the taller content over it. */
private fun Modifier.touchHeight(height: Dp): Modifier = layout { measurable, constraints ->
    val natural = measurable.minIntrinsicHeight(constraints.maxWidth)
    // natural is the content's minimum intrinsic height at the full width; target raises it to the
    // floor, so content already taller than the floor is left at its own height.
    val target = maxOf(natural, height.roundToPx())
    // maxHeight is lifted to at least target so the constraints stay valid when the parent allows
    // less than the floor, and minHeight forces the content to at least target.
    val placeable = measurable.measure(
        constraints.copy(minHeight = target, maxHeight = maxOf(target, constraints.maxHeight)),
    )
    // Reporting natural as the height leaves the surrounding layout unchanged, and shifting up by
    // half the excess centres the taller placeable: natural 32 px and target 48 px give a 48 px
    // placeable placed at y = -8, extending 8 px above and below.
    layout(placeable.width, natural) { placeable.place(0, -(placeable.height - natural) / 2) }
}
