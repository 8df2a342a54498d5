/*
 * Builds the hub's grid of tappable tiles from the current hub state. Each builder turns one
 * feature's slice of HubUi into a TileSpec: it resolves localized strings, composes the spoken
 * text and picks a HubActions callback. Those builders read string resources, so they must run
 * inside composition. Tiles collects the visible specs in a fixed order, splits them into rows and
 * hands each one to Tile. Tile picks colours from an optional override first, then the themed hub
 * tokens, then fixed defaults, and draws the icon, value, name and sub-line.
 */
package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.friday.core.config.HubTokens
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon

import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** Stroke width of the tile glyphs. */
internal const val HUB_STROKE = 2.2f

private val TileIcon = 24.dp
private val TileNameGap = 6.dp

/**
 * Used by the focus and screen-time tiles to split a minute count into hours and remaining
 * minutes.
 */
private const val MINUTES_PER_HOUR = 60

/**
 * The hub's tile grid: the visible tiles in a fixed order, laid out in rows of [columns].
 *
 * [colors] overrides the tile palette; without it each tile falls back to the hub tokens for the
 * current theme.
 */
@Composable
internal fun Tiles(
    ui: HubUi,
    hub: HubTokens?,
    notebookOn: Boolean,
    use24Hour: Boolean,
    actions: HubActions,
    colors: HubColors? = null,
    columns: Int = 2,
) {
    // Build the tile list in order, then chunk into rows of `columns`.
    val tiles = buildList {
        // Chat comes first when it is shown.
        if (ui.chatOn) add(chatTile(actions))
        if (ui.signedIn) {
            add(todosTile(ui, actions))
            add(goalsTile(ui, actions))
        }
        // Focus and screen time are added unconditionally, so the grid never has fewer than two
        // tiles.
        add(focusTile(ui, use24Hour, actions))
        add(screenTile(ui, actions))
        // Notebook needs both sign-in and the notebook flag, and is always last.
        if (ui.signedIn && notebookOn) add(notebookTile(actions))
    }
    // Read once here and passed to every tile, so the token lookup picks the "dark" or "light"
    // entry.
    val dark = FridayTheme.darkTheme
    // The rows stacked at a fixed gap.
    Column(verticalArrangement = Arrangement.spacedBy(tileGap)) {
        // Five tiles with columns = 2 give rows of 2, 2 and 1. chunked throws if columns is zero
        // or negative.
        tiles.chunked(columns).forEach { row ->
            // Each row is as tall as its tallest tile, so the tiles in a row share one height.
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(tileGap), verticalAlignment = Alignment.Top,
            ) {
                // An equal weight gives each tile the same share of the row width.
                row.forEach { Tile(it, hub, dark, colors, Modifier.weight(1f)) }
                // A short final row keeps the columns aligned with empty space.
                repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * One cell. Top band — icon + value; bottom band — name + optional subline. Both bands start at
 * their left edge.
 */
@Composable
private fun Tile(spec: TileSpec, hub: HubTokens?, dark: Boolean, colors: HubColors?, modifier: Modifier = Modifier) {
    // Painted colours win; the hub tokens for the current theme are the fallback, then fixed defaults.
    val painted = colors?.tiles?.get(spec.id)
    // A tile id or theme key missing from the tokens yields null, which falls through to the next
    // source.
    val tokens = hub?.tiles?.get(spec.id)?.get(if (dark) "dark" else "light")
    val bg = painted?.bg ?: tokens?.bg?.let(::parseColor) ?: Color(0xFFEFEFEF)
    // The ink colour is also used for the glyph and the press indication.
    val ink = painted?.ink ?: tokens?.ink?.let(::parseColor) ?: Color(0xFF15171C)
    // Without an override, the sub-line is the ink colour at 85% alpha, so it reads slightly
    // lighter than the name.
    val sub = colors?.tileSub ?: ink.copy(alpha = 0.85f)
    val cellShape = RoundedCornerShape(tileCorner)
    // The click lambda is recreated only when the spec differs from the previous one.
    val onClick = remember(spec) { { spec.onClick() } }
    // The whole tile is one focus node, read out as its spoken text.
    Column(
        modifier
            .fillMaxHeight()
            .heightIn(min = tileHeight)
            .clip(cellShape)
            .background(bg)
            .clickable(
                interactionSource = null,
                indication = fridayIndication(shape = cellShape, color = ink),
                role = Role.Button,
                onClick = onClick,
            )
            .semantics(mergeDescendants = true) { contentDescription = spec.spoken }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // Top band: icon left, value right.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            FridayGlyph(spec.icon, ink, size = TileIcon, strokeWidth = HUB_STROKE)
            // A tile with no value shows only the icon in its top band. The value's weight pushes
            // it to the right edge, and End alignment keeps it flush there.
            spec.value?.let { value ->
                // Tabular figures keep the value's width steady as it changes.
                BasicText(
                    text = value,
                    modifier = Modifier.weight(1f).padding(start = FridaySpacing.s),
                    style = FridayType.bodyTabular.copy(color = ink, textAlign = TextAlign.End),
                )
            }
        }
        // Keeps the two bands apart when the tile is at its minimum height, where SpaceBetween
        // leaves no extra room.
        Spacer(Modifier.height(TileNameGap))
        // Bottom band: name + optional subline, stacked.
        Column(verticalArrangement = Arrangement.Top) {
            BasicText(text = spec.name, style = FridayType.titleSmall.copy(color = ink))
            // The sub-line is omitted entirely when sub is null.
            spec.sub?.let { subLine -> BasicText(text = subLine, style = FridayType.bodySmall.copy(color = sub)) }
        }
    }
}

@Composable
private fun chatTile(actions: HubActions): TileSpec {
    val name = stringResource(R.string.hub_tile_chat)
    // Chat has no value or sub-line, so its spoken text is just the name.
    return TileSpec("chat", FridayIcon.Chat, name, spoken = name, onClick = actions.onChat)
}

@Composable
private fun todosTile(ui: HubUi, actions: HubActions): TileSpec {
    val name = stringResource(R.string.hub_tile_todos)
    val todos = ui.todos.takeIf { it.total > 0 }
    val value = todos?.let { stringResource(R.string.hub_todos_value, it.done, it.total) }
    // The plural is chosen by total. For 3 of 5 done, the form for 5 is used, with arguments 3 and
    // 5.
    val spoken = todos?.let { "$name, ${pluralStringResource(R.plurals.hub_todos_spoken, it.total, it.done, it.total)}" } ?: name
    return TileSpec("todos", FridayIcon.Todo, name, value = value, spoken = spoken, onClick = actions.onTasks)
}

@Composable
private fun goalsTile(ui: HubUi, actions: HubActions): TileSpec {
    val name = stringResource(R.string.hub_tile_goals)
    // With no active goals there is no sub-line. With none behind it says on track. Otherwise the
    // plural is picked by the behind count, so 2 behind uses the form for 2.
    val sub = when {
        ui.goals.active == 0 -> null
        ui.goals.behind == 0 -> stringResource(R.string.hub_goals_on_track)
        else -> pluralStringResource(R.plurals.hub_goals_behind, ui.goals.behind, ui.goals.behind)
    }
    // listOfNotNull drops a missing sub-line, so the spoken text has no trailing separator.
    return TileSpec("goals", FridayIcon.Goal, name, sub = sub, spoken = listOfNotNull(name, sub).joinToString(", "), onClick = actions.onGoals)
}

@Composable
private fun focusTile(ui: HubUi, use24Hour: Boolean, actions: HubActions): TileSpec {
    val name = stringResource(R.string.hub_tile_focus)
    val value: String
    val sub: String?
    when (val focus = ui.focus) {
        is FocusValue.Focusing -> {
            // While a focus session runs, the value shows its end time and the sub-line is
            // dropped.
            value = stringResource(R.string.hub_focus_focusing, clock(focus.end, use24Hour)); sub = null
        }
        is FocusValue.Today -> {
            // 135 minutes give h = 2 and m = 15, the hours-and-minutes form. 45 give the
            // minutes-only form, and 120 give the hours-only form. 0 minutes give "0 minutes"
            // through the first branch.
            val h = focus.minutes / MINUTES_PER_HOUR; val m = focus.minutes % MINUTES_PER_HOUR
            value = when {
                h == 0 -> stringResource(R.string.hub_focus_minutes, m)
                m == 0 -> stringResource(R.string.hub_focus_hours, h)
                else -> stringResource(R.string.hub_focus_hours_minutes, h, m)
            }
            sub = stringResource(R.string.hub_focus_today)
        }
    }
    return TileSpec("focus", FridayIcon.Focus, name, value = value, sub = sub, spoken = listOfNotNull(name, value, sub).joinToString(", "), onClick = actions.onFocus)
}

@Composable
private fun screenTile(ui: HubUi, actions: HubActions): TileSpec {
    val name = stringResource(R.string.hub_tile_screen_time)
    val s = ui.screen
    // When setUp is true, the value shows the set-up text. Otherwise any hour count passes both
    // hours and minutes, so 60 minutes format with 1 and 0. Unlike the focus tile, there is no
    // hours-only form.
    val value = if (s.setUp) stringResource(R.string.hub_screen_set_up)
        else (s.minutes / MINUTES_PER_HOUR).let { h ->
            val m = s.minutes % MINUTES_PER_HOUR
            if (h == 0) stringResource(R.string.hub_screen_minutes, m)
            else stringResource(R.string.hub_screen_hours, h, m)
        }
    val sub = when {
        s.setUp -> null
        // When there are locks, a provided lockedNote is preferred over the pluralized count.
        s.locked == 0 -> stringResource(R.string.hub_screen_no_locks)
        else -> s.lockedNote ?: pluralStringResource(R.plurals.hub_screen_locked, s.locked, s.locked)
    }
    // The spoken text joins name, value and sub-line.
    return TileSpec("screenTime", FridayIcon.Screen, name, value = value, sub = sub, spoken = listOfNotNull(name, value, sub).joinToString(", "), onClick = actions.onScreenTime)
}

@Composable
private fun notebookTile(actions: HubActions): TileSpec {
    val name = stringResource(R.string.hub_tile_notebook)
    // Like chat, notebook carries only a name, which doubles as its spoken text.
    return TileSpec("notebook", FridayIcon.Book, name, spoken = name, onClick = actions.onNotebook)
}

/**
 * The when has no else branch, so adding a FocusLevel constant stops compilation until it is
 * mapped here.
 */
@Composable
internal fun focusLevelName(level: FocusLevel): String = stringResource(
    when (level) {
        FocusLevel.Off -> R.string.hub_focus_off
        FocusLevel.Nudge -> R.string.hub_focus_nudge
        FocusLevel.Strict -> R.string.hub_focus_strict
    },
)

/**
 * The hour has no leading zero, so 09:05 gives "9:05" with use24Hour and "9:05" plus the AM/PM
 * marker without it. The formatter uses the default locale and is built on every call.
 */
internal fun clock(time: LocalTime, use24Hour: Boolean): String =
    time.format(DateTimeFormatter.ofPattern(if (use24Hour) "H:mm" else "h:mm a"))
