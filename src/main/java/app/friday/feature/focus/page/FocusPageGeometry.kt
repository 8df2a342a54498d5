/*
 * Holds the focus page's fixed geometry and type as top-level values: Dp sizes and offsets,
 * TextStyle values built on the design system's fonts, a shadow colour, two three-value light
 * arrays and unitless Float fractions. Only backLeft and LetterToday are derived from other
 * values; every other measure is written as a literal. Values that belong together must therefore
 * be edited as a set, such as sheetTop with bandHeight and SheetCorner, or segCentre with segTop
 * and SegHeight.
 */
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

val statusRoom: Dp = 40.dp
val pageSide: Dp = 24.dp
val bandHeight: Dp = 346.dp
val designWidth: Dp = 412.dp
/**
 * Unlike the Dp values, these internal consts are plain Float fractions with no unit, and internal
 * keeps them visible only within this module.
 */
internal const val SEAT_X = 0.52125f
internal const val SEAT_Y = 0.7175f
val dayLight = floatArrayOf(1.018f, 0.977f, 0.924f)
val nightLight = floatArrayOf(0.730f, 0.781f, 0.872f)
val shadowColor = Color(0xC8060E08)
val shadowBlur: Dp = 3.dp
val shadowAbove: Dp = 4.2.dp
val shadowBelow: Dp = 5.dp

internal const val PLATE_CROP = 0.24012345f
internal const val FUTURE_ALPHA = 0.43137255f
internal const val BASE_LINE_ALPHA = 0.15686275f
internal const val OTHER_BAR_ALPHA = 0.47058824f
internal const val EDGE_ALPHA = 0.21960784f
val ClearGap: Dp = 16.dp


/**
 * Half the gap between touch target and glyph is taken off pageSide, so a glyph centred in its
 * target lines up with pageSide.
 */
val backLeft: Dp = pageSide - (FridayDimens.touchTargetMin - iconButtonGlyphSize) / 2
val backTop: Dp = 40.dp
val titleLeft: Dp = 60.dp
val titleCentre: Dp = 64.dp


/**
 * This is the only style here on parkinsans; every other TextStyle in this file uses figtree.
 */
val hero = TextStyle(fontSize = 46.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.parkinsans)
val heroSub = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)
val heroBaseline: Dp = 150.dp
val heroSubCentre: Dp = 179.5.dp
val wordsBottom: Dp = 200.dp


internal const val HER_WIDTH = 0.27037036f
internal const val SHADOW_LEFT = 0.5f
internal const val SHADOW_RIGHT = 0.3f
internal const val FADE_STOP = 0.48192772f


/**
 * This is 28dp above bandHeight (346 − 318), the same as SheetCorner; change them together to keep
 * that overlap.
 */
val sheetTop: Dp = 318.dp
val SheetCorner: Dp = 28.dp
val TopFade: Dp = 24.dp
val SheetEndRoom: Dp = 120.dp


val segTop: Dp = 14.dp
/**
 * Equals segTop plus half of SegHeight: 14 + 40 / 2 = 34. It must follow if either of those
 * changes.
 */
val segCentre: Dp = 34.dp
val SegHeight: Dp = 40.dp
val SegInset: Dp = 4.dp
val SegGap: Dp = 4.dp
val segDayWidth: Dp = 78.dp
val segWeekWidth: Dp = 82.dp
val SegText = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(600), fontFamily = FridayFonts.figtree)


val barsTop: Dp = 54.dp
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
 * Because this is a copy of Letter, it keeps Letter's 13sp size and figtree family and only raises
 * the weight to 600, so a size change to Letter carries over here.
 */
val LetterToday = Letter.copy(fontWeight = FontWeight(600))


val totalCentre: Dp = 234.dp
val WeekTotal = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(600), fontFamily = FridayFonts.figtree)
/**
 * This has the same size, weight and family as heroSub but is a separate value, so changing one
 * leaves the other as it is.
 */
val Body15 = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)


val sessionsGap: Dp = 18.dp
val headingCentre: Dp = 278.dp
val Heading = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(600), fontFamily = FridayFonts.figtree)

val headingCentreDay: Dp = 84.dp


val firstRowTop: Dp = 290.dp
val rowStep: Dp = 58.dp
val rowTitleCentre: Dp = 13.dp
val rowSubCentre: Dp = 35.dp
val rowGap: Dp = 12.dp
val rowTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)
val rowSub = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = FridayFonts.figtree)


val levelGap: Dp = 64.dp
val levelGapDay: Dp = 32.dp
val LevelSegGap: Dp = 12.dp
val LevelSummaryGap: Dp = 8.dp

val pillHeight: Dp = 54.dp
val pillBottom: Dp = 22.dp
val pillText = TextStyle(fontSize = 18.sp, fontWeight = FontWeight(600), fontFamily = FridayFonts.figtree)
val fadeAbove: Dp = 43.dp
