package app.friday.feature.talk

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.domain.talk.TextSpan
import kotlin.math.ceil

private const val FAINT = 0.18f
private const val REF_WEIGHT = 600
private const val UNDERLINE_ALPHA = 0.7f

const val WORD_MS = 420f
const val WORD_STAGGER_MS = 45f

internal val WordEasing = CubicBezierEasing(0.2f, 0.8f, 0.3f, 1f)
internal val UnderlineOffset = 4.dp
internal val UnderlineThickness = 2.dp

/** The body style with a line box and paragraph line breaking, used for every voice line. */
val VoiceStyle: TextStyle = FridayType.body.lineBox().copy(lineBreak = LineBreak.Paragraph)

/** Half of the voice line height, i.e. the vertical middle of the first line. */
@Composable
fun voiceFirstLineMiddle(): Dp = with(LocalDensity.current) { (VoiceStyle.lineHeight / 2).toDp() }

/**
 * Spans are joined before counting, so a word split across two spans counts once; empty or
 * all-whitespace text gives 0.
 */
fun wordCount(spans: List<TextSpan>): Int = wordStarts(spans.joinToString("") { it.text }).size

/**
 * Character offsets where words begin. The first word is always reported as starting at 0,
 * so any leading whitespace belongs to it.
 */
fun wordStarts(text: String): IntArray {
    val starts = ArrayList<Int>()
    var inWord = false
    text.forEachIndexed { i, c ->
        val space = c.isWhitespace()
        // For " ab cd" this yields [0, 4]: the first start is forced to 0, later ones use their
        // own index.
        if (!space && !inWord) starts.add(if (starts.isEmpty()) 0 else i)
        inWord = !space
    }
    return starts.toIntArray()
}

/**
 * One line of a reply that writes itself in ink. The text is laid out by the measure policy
 * and painted by [InkModel] behind the layout, driven by the [elapsed] clock.
 */
@Composable
fun InkLine(
    reply: TalkRow.Reply,
    line: Int,
    firstWord: Int,
    elapsed: () -> Float,
    modifier: Modifier = Modifier,
) {
    val spans = reply.lines[line]
    val palette = FridayTheme.palette
    val underlineRole = if (LocalChatPaint.current != null) ColorRole.Deep else ColorRole.Body
    val measurer = rememberTextMeasurer()
    // The reveal state, kept across recompositions with the same spans.
    val model = remember(spans) { InkModel(spans) }
    // The line's layout, written by the measure policy and read by the draw block;
    // null until the first measure pass.
    val holder = remember { arrayOfNulls<TextLayoutResult>(1) }
    // Rebuilt whenever a key changes, so a new elapsed clock or palette takes effect on the next
    // draw.
    val canvas = remember(elapsed, holder, model, firstWord, palette, underlineRole) { { scope: DrawScope ->
        val tl = holder[0]
        if (tl != null) {
            // Center the text layout vertically within the measured row.
            val top = (scope.size.height - tl.size.height) / 2f
            scope.drawContext.transform.translate(top = top, left = 0f)
            try {
                model.paint(
                    scope,
                    tl,
                    elapsed(),
                    firstWord,
                    palette.color(ColorRole.Ink),
                    palette.color(ColorRole.Deep),
                    palette.color(underlineRole, alpha = UNDERLINE_ALPHA),
                )
            } finally {
                // Undone in finally so a throwing paint never leaves later drawing shifted by top.
                scope.drawContext.transform.translate(top = -top, left = 0f)
            }
        }
    } }
    val policy = remember(measurer, model, holder) { object : MeasurePolicy {
        override fun MeasureScope.measure(
            measurables: List<Measurable>,
            constraints: Constraints,
        ): MeasureResult {
            // Only the max width is passed on, so the text wraps at the row width and ignores any
            // minimum size.
            val tl = measurer.measure(
                text = model.text,
                style = VoiceStyle,
                constraints = Constraints(maxWidth = constraints.maxWidth),
            )
            // The draw block reads this slot, so it always paints the layout from the latest
            // measure pass.
            holder[0] = tl
            // Height is a whole number of line heights, at least one line.
            val perLine = VoiceStyle.lineHeight.toPx()
            // With a 22.5 px line height, 3 lines give 67 px (truncated); 0 lines still give
            // ceil(22.5) = 23 px.
            val height = (tl.lineCount * perLine).toInt()
                .coerceAtLeast(ceil(perLine).toInt())
            // The row fills a bounded width; otherwise it takes the text's own width.
            val width = if (constraints.hasBoundedWidth) constraints.maxWidth else tl.size.width
            return layout(width, height) { }
        }
    } }
    Layout(content = { }, modifier = modifier.drawBehind(canvas), measurePolicy = policy)
}
