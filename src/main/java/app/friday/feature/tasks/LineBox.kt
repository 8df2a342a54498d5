package app.friday.feature.tasks

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import kotlin.math.roundToInt

/** Vertically centre text within its line height, without trimming. */
internal fun TextStyle.lineBox(): TextStyle =
    copy(lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None))

/**
 * Snap the height to a whole number of line heights (at least one) when the style has an sp
 * line height, and centre the content vertically within it.
 */
internal fun Modifier.cssLines(style: TextStyle): Modifier = layout { m, c ->
    val p = m.measure(c)
    // toPx accepts only sp units, so em or unspecified line heights give 0 and keep the measured
    // height.
    val step = if (style.lineHeight.isSp) style.lineHeight.toPx() else 0f
    // Truncating rounds down, e.g. height 45 with a 20px step gives 2 lines and h = 40.
    val lines = if (step > 0f) (p.height / step).toInt().coerceAtLeast(1) else 0
    val h = if (lines > 0) (lines * step).roundToInt() else p.height
    // If the content is taller than h, the offset goes negative and the content overflows evenly,
    // e.g. (40 - 45) / 2 = -2.
    layout(p.width, h) { p.place(0, (h - p.height) / 2) }
}

/** [TextStyle.lineBox] in the plain form several callers use; own JVM name, as the two clash. */
@JvmName("lineBoxOf")
internal fun lineBox(style: TextStyle): TextStyle = style.lineBox()

/** [Modifier.cssLines] in the plain form several callers use; own JVM name, as the two clash. */
@JvmName("cssLinesOf")
internal fun cssLines(modifier: Modifier, style: TextStyle): Modifier = modifier.cssLines(style)
