package app.friday.feature.hub

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.config.HubTokens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.FridayIcon

// Design constants for the results view.
private val CardPadX: Dp = 20.dp
private val CardShape: RoundedCornerShape = RoundedCornerShape(22.dp)
private val RowTileSize: Dp = 38.dp
private val RowTileGap: Dp = 12.dp

// Per-place routing id + the label / glyph shown for the place's tile.
private fun look(place: Place): Triple<FridayIcon, Int, String?> =
    when (place) {
        Place.Chat -> Triple(FridayIcon.Chat, R.string.hub_tile_chat, "chat")
        Place.Todos -> Triple(FridayIcon.Todo, R.string.hub_tile_todos, "todos")
        Place.Goals -> Triple(FridayIcon.Goal, R.string.hub_tile_goals, "goals")
        Place.Focus -> Triple(FridayIcon.Focus, R.string.hub_tile_focus, "focus")
        Place.ScreenTime -> Triple(FridayIcon.Screen, R.string.hub_tile_screen_time, "screenTime")
        Place.Notebook -> Triple(FridayIcon.Book, R.string.hub_tile_notebook, "notebook")
        // Plan is the only place without a routing id.
        Place.Plan -> Triple(FridayIcon.Day, R.string.hub_hero_plan, null)
    }

@Composable
private fun Group(
    title: String,
    rows: List<SearchRow>,
    edge: Color?,
) {
    val palette = FridayTheme.palette
    val shape = CardShape
    Column {
        BasicText(
            text = title,
            modifier = Modifier.padding(start = CardPadX, bottom = FridaySpacing.s),
            style = FridayType.caption.copy(color = palette.color(ColorRole.Muted)),
        )
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(palette.color(ColorRole.Sheet))
                    .let { if (edge != null) it.border(1.dp, edge, shape) else it }
                    .padding(horizontal = CardPadX, vertical = FridaySpacing.xs),
        ) {
            // A divider goes only between rows, never above the first; an empty list still draws
            // the titled card.
            rows.forEachIndexed { index, row ->
                if (index > 0) {
                    // Hairline inset to start past the tile column.
                    Box(
                        Modifier
                            .padding(start = RowTileSize + RowTileGap)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(palette.color(ColorRole.SheetFaint)),
                    )
                }
                ResultRow(row)
            }
        }
    }
}

/** Used when a tile has no colour or it cannot be parsed. */
private val FALLBACK_TILE = Color(0xFFEFEFEF)
private val FALLBACK_INK = Color(0xFF15171C)

/** Theme-contextual hub tile colours, read from the hub tokens. */
@Composable
private fun tileColours(
    hub: HubTokens?,
    id: String,
): TileColors {
    // Tokens are looked up by tile id, then by "dark" or "light" for the current theme; a missing
    // hub, id or theme entry leaves the pair null.
    val pair = hub?.tiles?.get(id)?.get(if (FridayTheme.darkTheme) "dark" else "light")
    // Background and ink fall back independently, so one token colour can be paired with one
    // fallback colour.
    return TileColors(
        bg = pair?.bg?.let { parseColor(it) } ?: FALLBACK_TILE,
        ink = pair?.ink?.let { parseColor(it) } ?: FALLBACK_INK,
    )
}
