package app.friday.feature.hub

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.friday.core.designsystem.FridayType

/**
 * Tile column counts for the grid; the wide value adds one column to the phone value.
 */
const val PHONE_TILE_COLUMNS = 2
const val WIDE_TILE_COLUMNS = 3

val HubMargin = 12.dp
private val GreetingInset = 8.dp
private val GreetingGap = 16.dp

val TileGap = 10.dp
val TileHeight = 88.dp
val TileCorner = 16.dp
val CardCorner = 20.dp

internal val HeroWide = 480.dp

private val GreetingRow = 48.dp

private const val MIST_REACH = 4096f
private val MistFade = 72.dp
private const val TITLE_END_Y = 60f
private const val HERO_TEXT_SHARE = 0.6f
/**
 * Copies the shared title style with only size and line height changed; 32sp lines over 26sp
 * glyphs leave 6sp of leading.
 */
private val GreetingType: TextStyle = FridayType.title.copy(fontSize = 26.sp, lineHeight = 32.sp)
private val HeroTextTop = 16.dp
private val HeroTextStart = 18.dp
private const val FADE_MS = 200
private val SectionGap = 14.dp
