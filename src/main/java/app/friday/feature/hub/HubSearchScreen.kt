package app.friday.feature.hub

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.friday.core.config.HubTokens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.ScenePalette

// Search field.
private val FieldHeight = 48.dp
private val FieldIconStart = 10.dp
private val FieldTextGap = 6.dp
private val ClearEnd = 2.dp
private val RingWidth = 1.5.dp
private val GlyphSize = 20.dp

// Search layout chrome.
private val CardPadX = FridaySpacing.l
private val CardShape = RoundedCornerShape(20.dp)
private val RowTileSize = 36.dp
private val RowTileCorner = 11.dp
private val RowTileGap = FridaySpacing.m
private val RowHeight = 56.dp // one-line entry row
/**
 * Two-line rows are 8dp taller than the one-line RowHeight.
 */
private val RowHeightTwoLines = 64.dp
private val AskHeight = 52.dp
private val AskStart = FridaySpacing.xl
private val AskGap = 20.dp

// Other:
private const val FIELD_FILL_ALPHA = 0.08f
private const val SELECTION_ALPHA = 0.40f
private val FALLBACK_TILE = Color(0xFFEFEFEF)
private val FALLBACK_INK = Color(0xFF15171C)

/**
 * Search screen; when [colors] is given, the page is drawn under a palette restyled with its roles.
 */
@Composable
fun HubSearchScreen(
    query: String,
    onQuery: (String) -> Unit,
    results: SearchResults,
    places: List<Place>,
    hub: HubTokens?,
    actions: SearchActions,
    modifier: Modifier = Modifier,
    ready: Boolean = true,
    colors: SearchColors? = null,
    typed: Boolean = false,
) {
    val base = FridayTheme.palette.target
    // The restyled palette is rebuilt only when the theme target or colors change. Without colors
    // it stays null, and ScenePalette receives null.
    val themed = remember(base, colors) { colors?.let { base.with(it.roles) } }
    ScenePalette(themed) {
        // Bar icons are set only for a custom-colored page.
        colors?.let { SceneBarIcons(false) }
        // Arguments are positional and ordered differently from this function's own parameters,
        // with modifier last, so keep them aligned with SearchPage's parameter order.
        SearchPage(
            query, onQuery, results, places, hub, actions, ready, colors, typed, modifier,
        )
    }
}
