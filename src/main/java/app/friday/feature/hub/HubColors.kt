package app.friday.feature.hub

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import app.friday.core.config.HubTokens
import app.friday.core.config.PaintedThemeTokens

// The Hub in the active theme's colours. A theme paints the Hub only when every
// tile and every surface token is present and parses; otherwise there are no
// colours and Hub looks as it always has.
@Immutable
data class HubColors(
  val page: Color,
  val ink: Color,
  val tiles: Map<String, TileColors>,
  val tileSub: Color,
  val card: Color,
  val cardButton: Color,
  val summary: Color,
) {
  companion object {
    // Positions of the surface tokens in the list built by of().
    private const val PAGE = 0
    private const val INK = 1
    private const val TILE_SUB = 2
    private const val CARD = 3
    private const val BUTTON = 4
    private const val SUMMARY = 5

    fun of(theme: PaintedThemeTokens?): HubColors? {
      val c = theme?.colors
      val settings = c?.settings

      // Every id in HubTokens.TILES gets an entry; a tile missing bg or ink, or with one that
      // fails to parse, maps to null.
      val tileMap = HubTokens.TILES.associateWith { id ->
        val tile = c?.tiles?.get(id)
        val bg = tile?.bg?.let(::parseColor)
        val ink = tile?.ink?.let(::parseColor)
        if (bg != null && ink != null) TileColors(bg, ink) else null
      }

      // Order must match PAGE through SUMMARY; moving an entry would paint it into the wrong
      // field.
      val solid =
        listOf(
          c?.page,
            c?.ink,
            c?.tileSub,
            settings?.bg,
            settings?.button,
            settings?.summary,
          )
          .map { it?.let(::parseColor) }

      // All or nothing: one bad token means no colours at all.
      if (solid.any { it == null } || tileMap.values.any { it == null }) return null

      // Cannot fail after the check above.
      val all = solid.map { checkNotNull(it) }
      return HubColors(
        page = all[PAGE],
        ink = all[INK],
        tiles = tileMap.mapValues { checkNotNull(it.value) },
        tileSub = all[TILE_SUB],
        card = all[CARD],
        cardButton = all[BUTTON],
        summary = all[SUMMARY],
      )
    }
  }
}
