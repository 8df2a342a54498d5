package app.friday.feature.focus.page

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayFonts
import app.friday.core.designsystem.components.iconButtonGlyphSize

val StatusRoom: Dp = 40.dp
val PageSide: Dp = 24.dp
val BandHeight: Dp = 346.dp
val DesignWidth: Dp = 412.dp
internal const val SEAT_X = 0.52125f
internal const val SEAT_Y = 0.7175f
val DayLight = floatArrayOf(1.018f, 0.977f, 0.924f)
val NightLight = floatArrayOf(0.730f, 0.781f, 0.872f)
/**
 * Packed ARGB: the top byte 0xC8 is 200 of 255, about 78% opacity.
 */
val ShadowColor = Color(0xC8060E08)
val ShadowBlur: Dp = 3.dp
val ShadowAbove: Dp = 4.2.dp
val ShadowBelow: Dp = 5.dp

internal const val PLATE_CROP = 0.24012345f
internal const val FUTURE_ALPHA = 0.43137255f
internal const val BASE_LINE_ALPHA = 0.15686275f
internal const val OTHER_BAR_ALPHA = 0.47058824f
internal const val EDGE_ALPHA = 0.21960784f
val ClearGap: Dp = 16.dp


/**
 * Half the gap between touch target and glyph is taken off PageSide, so a glyph centred in its
 * target lines up with PageSide.
 */
val BackLeft: Dp = PageSide - (FridayDimens.touchTargetMin - iconButtonGlyphSize) / 2
val BackTop: Dp = 40.dp
val TitleLeft: Dp = 60.dp
val TitleCentre: Dp = 64.dp


val Hero = TextStyle(fontSize = 46.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.parkinsans)
val HeroSub = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)
val HeroBaseline: Dp = 150.dp
val HeroSubCentre: Dp = 179.5.dp
val WordsBottom: Dp = 200.dp


internal const val HER_WIDTH = 0.27037036f
internal const val SHADOW_LEFT = 0.5f
internal const val SHADOW_RIGHT = 0.3f
internal const val FADE_STOP = 0.48192772f


/**
 * This is 28dp above BandHeight (346 − 318), the same as SheetCorner; change them together to keep
 * that overlap.
 */
val SheetTop: Dp = 318.dp
val SheetCorner: Dp = 28.dp
val TopFade: Dp = 24.dp
val SheetEndRoom: Dp = 120.dp


val SegTop: Dp = 14.dp
/**
 * Equals SegTop plus half of SegHeight: 14 + 40 / 2 = 34. It must follow if either of those
 * changes.
 */
val SegCentre: Dp = 34.dp
val SegHeight: Dp = 40.dp
val SegInset: Dp = 4.dp
val SegGap: Dp = 4.dp
val SegDayWidth: Dp = 78.dp
val SegWeekWidth: Dp = 82.dp
val SegText = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(600), fontFamily = FridayFonts.figtree)


val BarsTop: Dp = 54.dp
val BarsHeight: Dp = 158.dp
val BarBase: Dp = 182.dp
val BarTall: Dp = 104.dp
val BarHalf: Dp = 11.dp
val BarRadius: Dp = 4.dp
val BarLabelAbove: Dp = 14.dp
val LetterBelow: Dp = 18.dp
val BaseLine: Dp = 0.6.dp
val Range = TextStyle(fontSize = 14.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)
val BarLabel = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(600), fontFamily = FridayFonts.figtree)
val Letter = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)
/**
 * Built from Letter so its size and family follow any change there; only the weight differs, 600
 * against 500.
 */
val LetterToday = Letter.copy(fontWeight = FontWeight(600))


val TotalCentre: Dp = 234.dp
val WeekTotal = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(600), fontFamily = FridayFonts.figtree)
val Body15 = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)


val SessionsGap: Dp = 18.dp
val HeadingCentre: Dp = 278.dp
val Heading = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(600), fontFamily = FridayFonts.figtree)

val HeadingCentreDay: Dp = 84.dp


val FirstRowTop: Dp = 290.dp
val RowStep: Dp = 58.dp
val RowTitleCentre: Dp = 13.dp
val RowSubCentre: Dp = 35.dp
val RowGap: Dp = 12.dp
val RowTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)
val RowSub = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)


val LevelGap: Dp = 64.dp
val LevelGapDay: Dp = 32.dp
val LevelSegGap: Dp = 12.dp
val LevelSummaryGap: Dp = 8.dp

val PillHeight: Dp = 54.dp
val PillBottom: Dp = 22.dp
val PillText = TextStyle(fontSize = 18.sp, fontWeight = FontWeight(600), fontFamily = FridayFonts.figtree)
val FadeAbove: Dp = 43.dp
