package app.friday.feature.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.keyControl
import kotlin.math.max

private const val LARGE_TEXT_SCALE = 1.3f
private const val MAX_LINES = 4
private const val REDUCED_FADE_MS = 150f
private const val REF_WEIGHT = 700
private const val UNDERLINE_ALPHA = 0.75f

private val UnderlineOffset = 4.dp
private val UnderlineThickness = 2.dp
private val WordRise = 7.dp
internal val WordEasing = CubicBezierEasing(0.2f, 0.8f, 0.3f, 1f)
private val Whitespace = Regex("\\s+")
private val RefFocus = FridayIndication(insetX = (-6).dp, insetY = (-2).dp)

/**
 * Returns the index where each word begins, with a word being a run of non-whitespace characters.
 * For "  hi yo" it gives [0, 5]: "hi" would start at 2 but is pulled to 0, and "yo" starts at 5.
 * An empty or all-whitespace string gives an empty array.
 */
fun wordStarts(text: String): IntArray {
    val starts = ArrayList<Int>()
    var inWord = false
    text.forEachIndexed { i, c ->
        val space = c.isWhitespace()
        // The first word is anchored at 0 so leading whitespace reveals with it.
        if (!space && !inWord) starts.add(if (starts.isEmpty()) 0 else i)
        inWord = !space
    }
    return starts.toIntArray()
}

/**
 * Total reveal time in milliseconds. The last word starts after (words - 1) staggers and then
 * takes wordMs to finish, so 3 words at wordMs 300 and staggerMs 80 give 2 * 80 + 300 = 460. Zero
 * words gives just wordMs, and reduced motion always gives 150 whatever the count.
 */
fun revealMs(words: Int, wordMs: Float, staggerMs: Float, reduced: Boolean): Float =
    if (reduced) REDUCED_FADE_MS else max(0, words - 1) * staggerMs + wordMs

@Composable
internal fun SpeechText(
    line: SpeechLine,
    lineKey: LineKey,
    playback: SpeechPlayback,
    reducedMotion: Boolean,
    onRefTap: () -> Unit,
    modifier: Modifier = Modifier,
    reveal: Boolean = true,
) {
    // Reports each successful composition of this function, but only when a probe is provided.
    LocalHomeRecompositionProbe.current?.let { probe ->
        SideEffect { probe("SpeechText") }
    }
    val palette = FridayTheme.palette
    val measurer = rememberTextMeasurer()
    val measured = remember { SpeechLayout() }
    val showRefLabel = stringResource(R.string.speech_show_ref)
    // Rebuilt when the label, line or callback changes. Lines without a ref expose no custom
    // action, and returning true marks the action as handled.
    val refSemantics = remember(showRefLabel, line, onRefTap) {
        if (!line.hasRef) {
            emptyList()
        } else {
            listOf(CustomAccessibilityAction(showRefLabel) {
                onRefTap()
                true
            })
        }
    }
    // The tap and key handlers below are not restarted when onRefTap changes, so they read the
    // latest callback through this state.
    val currentRefTap = rememberUpdatedState(onRefTap)

    // Only the ref range [refStart, refEnd) gets the heavier weight; the rest keeps the base
    // style.
    val body = remember(line) {
        buildAnnotatedString {
            append(line.text)
            if (line.hasRef) {
                addStyle(
                    SpanStyle(fontWeight = FontWeight(REF_WEIGHT), textDecoration = TextDecoration.None),
                    line.refStart,
                    line.refEnd,
                )
            }
        }
    }
    val words = remember(line) { wordStarts(line.text) }
    // Progress is measured in milliseconds, so totalMs is both the animation's end value and its
    // duration.
    val totalMs = revealMs(words.size, playback.wordMs, playback.staggerMs, reducedMotion)

    // A new Animatable is created when reducedMotion, lineKey or reveal changes, which also
    // restarts the effect below. It starts at 0 when a reveal is still pending, so the first frame
    // does not show the full text.
    val progress = remember(reducedMotion, lineKey, reveal) {
        Animatable(
            if (reveal && !playback.isRevealed(lineKey)) 0f
            else totalMs,
        )
    }

    LaunchedEffect(progress) {
        // Animates only when this composition wins claimReveal. Linear easing keeps the progress
        // value equal to the elapsed milliseconds; otherwise it jumps straight to the fully shown
        // state.
        if (reveal && playback.claimReveal(lineKey)) {
            progress.snapTo(0f)
            progress.animateTo(totalMs, animationSpec = tween(totalMs.toInt(), easing = LinearEasing))
        } else {
            progress.snapTo(totalMs)
        }
    }

    // From here `reveal` names this Reveal object, not the Boolean parameter.
    val reveal = remember(words, totalMs, playback.wordMs, playback.staggerMs, reducedMotion) {
        Reveal(words, totalMs, playback.wordMs, playback.staggerMs, reducedMotion)
    }

    // At a font scale of 1.3 or more the text may use any number of lines; below that it is cut to
    // 4 lines with an ellipsis.
    val maxLines = if (LocalDensity.current.fontScale >= LARGE_TEXT_SCALE) Int.MAX_VALUE else MAX_LINES
    val refInteraction = remember { MutableInteractionSource() }

    Box(modifier = modifier) {
        // There are no child nodes: the text is measured in the policy below and painted in
        // drawBehind, so semantics must supply the whole line as its description.
        Layout(
            content = {},
            modifier = Modifier
                .semantics {
                    contentDescription = line.text
                    // A polite live region lets accessibility services announce a new line without
                    // interrupting.
                    liveRegion = LiveRegionMode.Polite
                    customActions = refSemantics
                }
                .then(
                    if (!line.hasRef) {
                        Modifier
                    } else {
                        Modifier
                            .keyControl(
                                source = refInteraction,
                                onClick = { currentRefTap.value() },
                                indication = RefFocus,
                            )
                            .pointerInput(line) {
                                // The tap position is mapped to a character offset using the last
                                // measured layout. Only offsets inside [refStart, refEnd) fire the
                                // callback, and taps before the first measure are ignored.
                                detectTapGestures { position ->
                                    val layout = measured.result ?: return@detectTapGestures
                                    val offset = layout.getOffsetForPosition(position)
                                    if (offset in line.refStart until line.refEnd) {
                                        currentRefTap.value()
                                    }
                                }
                            }
                    },
                )
                .drawBehind {
                    // Reading progress.value here means only the draw phase repeats on each
                    // animation frame. The layout comes from the measure pass, so nothing is drawn
                    // until one has run.
                    val layout = measured.result ?: return@drawBehind
                    val painter = SpeechPainter(
                        this,
                        layout,
                        line,
                        palette.color(ColorRole.Ink),
                        palette.color(ColorRole.Deep),
                        palette.color(ColorRole.Body),
                    )
                    reveal.paint(progress.value, painter, WordRise.toPx())
                },
            measurePolicy = remember(measurer, body, maxLines, measured) {
                // Only the incoming max width limits the text; min constraints and height are
                // ignored and the node takes the text's own size. The result is stored in the
                // shared holder that drawing and tap handling read.
                MeasurePolicy { _, constraints ->
                    val result = measurer.measure(
                        body,
                        style = FridayType.titleMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = maxLines,
                        constraints = Constraints(maxWidth = constraints.maxWidth),
                    )
                    measured.result = result
                    layout(result.size.width, result.size.height) {}
                }
            },
        )
    }
}

/**
 * Underlines characters [start, end), drawing one segment per visual line the range covers; end
 * must be greater than start.
 */
internal fun DrawScope.drawUnderline(
    layout: TextLayoutResult,
    start: Int,
    end: Int,
    color: Color,
) {
    val firstLine = layout.getLineForOffset(start)
    // Using end - 1 keeps a range that ends exactly at a line break from reaching into the next
    // line.
    val lastLine = layout.getLineForOffset(end - 1)
    for (line in firstLine..lastLine) {
        // On lines the range fully covers, a segment runs from edge to edge; on the first and last
        // lines it starts or stops at the character's horizontal position.
        val left = if (start <= layout.getLineStart(line)) {
            layout.getLineLeft(line)
        } else {
            layout.getHorizontalPosition(start, usePrimaryDirection = true)
        }
        // visibleEnd ignores trailing whitespace, so a range covering to the end of a line reaches
        // the line's right edge.
        val right = if (end >= layout.getLineEnd(line, visibleEnd = true)) {
            layout.getLineRight(line)
        } else {
            layout.getHorizontalPosition(end, usePrimaryDirection = true)
        }
        // The line sits 4dp below the baseline and is 2dp thick, both converted with the current
        // density.
        val y = layout.getLineBaseline(line) + UnderlineOffset.toPx()
        drawLine(
            color = color,
            start = Offset(left, y),
            end = Offset(right, y),
            strokeWidth = UnderlineThickness.toPx(),
        )
    }
}
