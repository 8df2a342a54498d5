package app.friday.feature.hub

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.currentPane
import app.friday.core.garden.ThingKind
import java.time.format.DateTimeFormatter

/**
 * Width of the hero card in pixels: [hero] when given, otherwise the one-column body width
 * less the hub margin on both sides.
 */
@Composable
private fun heroCardWidth(hero: Dp?): Int {
    val density = LocalDensity.current
    if (hero != null) {
        return with(density) { hero.roundToPx() }
    }
    val body = FridayWide.bodyWidthPx(currentPane.widthPx, density.density, FridayWide.oneColumn)
    // The doubled margin is rounded once. At density 1.5, a 5dp margin gives 15 px; rounding each
    // side separately would give 16.
    return body - with(density) { (2 * HubMargin).roundToPx() }
}

/**
 * Spoken summary of a room's things, joined into [label]; null when the room holds nothing.
 */
@Composable
fun roomWords(room: RoomUi, label: Int = R.string.hub_room_label): String? {
    // An empty room yields null rather than a label with nothing inside.
    if (room.things.isEmpty()) return null
    val parts = room.things.map { thing ->
        if (thing.kind == ThingKind.Plant) {
            // Plants use units as both the plural quantity and the shown number, so the wording
            // follows the streak length.
            pluralStringResource(R.plurals.hub_room_streak, thing.units, thing.title, thing.units)
        } else {
            stringResource(R.string.hub_room_count, thing.title, thing.done, thing.target)
        }
    }
    return stringResource(label, parts.joinToString(". "))
}

/**
 * Title and optional subtitle for the hero block.
 */
@Composable
@ReadOnlyComposable
fun heroWords(line: HeroLine, use24Hour: Boolean, level: String?): Pair<String, String?> =
    when (line) {
        HeroLine.YesterdayFirst ->
            stringResource(R.string.hub_hero_yesterday) to stringResource(R.string.hub_hero_yesterday_under)
        HeroLine.Drafting -> stringResource(R.string.hub_hero_drafting) to null
        is HeroLine.Draft -> stringResource(R.string.hub_hero_plan) to line.firstLine
        is HeroLine.Block -> line.task to if (level != null) {
            pluralStringResource(R.plurals.hub_hero_block_under, line.minutesLeft, line.minutesLeft, level)
        } else {
            pluralStringResource(R.plurals.hub_hero_block_left, line.minutesLeft, line.minutesLeft)
        }
        is HeroLine.Next ->
            stringResource(R.string.hub_hero_next, line.task, clock(line.start, use24Hour)) to if (line.total > 0) {
                // The plural form follows total, not done, so "0 of 1" and "1 of 1" pick the same
                // form. This branch runs only when total is above zero; otherwise the alone text
                // is shown.
                pluralStringResource(R.plurals.hub_hero_next_under, line.total, line.done, line.total)
            } else {
                stringResource(R.string.hub_hero_next_alone)
            }
        is HeroLine.Done ->
            pluralStringResource(R.plurals.hub_hero_done, line.count, line.count) to
                stringResource(R.string.hub_hero_done_under)
        HeroLine.Checkin ->
            stringResource(R.string.hub_hero_checkin) to stringResource(R.string.hub_hero_checkin_under)
        is HeroLine.Night ->
            stringResource(R.string.hub_hero_night) to
                stringResource(R.string.hub_hero_night_under, clock(line.wake, use24Hour))
        is HeroLine.Rest -> if (line.care) {
            stringResource(R.string.hub_hero_care) to null
        } else {
            stringResource(R.string.hub_hero_rest) to stringResource(R.string.hub_hero_rest_under)
        }
        HeroLine.Ask -> stringResource(R.string.hub_hero_ask) to null
        is HeroLine.Date -> line.day.format(DateTimeFormatter.ofPattern("EEEE, d MMMM")) to null
    }
