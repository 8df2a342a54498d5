/*
 * Builds the searcher's palette from theme colour tokens. Eleven colours from the page and its
 * settings section are parsed in a fixed order, then mapped onto colour roles by index, with two
 * kept as Compose colours for edge and tile.
 */
package app.friday.feature.hub

import androidx.compose.ui.graphics.Color
import app.friday.core.config.ColorRole
import app.friday.core.config.FridayColor
import app.friday.core.config.ThemeColorTokens

// The searcher's palette, as one value, built from the theme's colours.
class SearchColors private constructor(
    val roles: Map<ColorRole, FridayColor>,
    val edge: Color,
    val tile: Color,
) {
    /**
     * The constructor is private, so of is the only way to get an instance.
     */
    companion object {
        // null when any colour is missing or malformed.
        fun of(colors: ThemeColorTokens?): SearchColors? {
            // A null theme or missing settings section leaves those entries null, which makes of
            // return null.
            val s = colors?.settings
            // The return inside map exits of with null at the first token that is null or that
            // parse turns to null; this list's order sets the indices used below.
            val all = listOf(
                colors?.page, colors?.ink, colors?.muted, colors?.accent, colors?.late,
                s?.bg, s?.summary, s?.line, s?.field, s?.edge, s?.button,
            ).map { it?.let(FridayColor::parse) ?: return null }

            // Some colours fill two roles: ink (index 1) is both Ink and SheetInk, and page (index
            // 0) both Tint and BtnInk.
            return SearchColors(
                roles = mapOf(
                    ColorRole.Tint to all[0],
                    ColorRole.Ink to all[1],
                    ColorRole.Muted to all[2],
                    ColorRole.Deep to all[3],
                    ColorRole.Late to all[4],
                    ColorRole.Sheet to all[5],
                    ColorRole.SheetInk to all[1],
                    ColorRole.SheetMuted to all[6],
                    ColorRole.SheetFaint to all[7],
                    ColorRole.Tile to all[8],
                    ColorRole.BtnInk to all[0],
                ),
                edge = Color(all[9].argb),
                tile = Color(all[10].argb),
            )
        }
    }
}
