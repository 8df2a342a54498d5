package app.friday.feature.focus.screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.keyControl
import kotlin.math.roundToInt

/** Default number of lines the sentence may wrap onto. */
const val SENTENCE_MAX_LINES = 5

/** Tap target height passed to [PlacedSentence] hit-testing. */
private val TAP_HEIGHT = 48.dp

/**
 * The sentence rendered word by word so each word can look like a control, wrapping onto at
 * most [maxLines] lines. The wrap and every measurement come from [SentenceLayout].
 */
@Composable
fun Sentence(
    sentence: List<Word>,
    style: SentenceStyle,
    left: Dp,
    firstCentre: Dp,
    maxWidth: Dp,
    onTap: (WordKind) -> Unit,
    modifier: Modifier = Modifier,
    tapLabels: Map<WordKind, String> = emptyMap(),
    afterGap: Dp = 46.dp,
    maxLines: Int = SENTENCE_MAX_LINES,
    /** Placed [afterGap] below the centreline of the last line. */
    content: (@Composable () -> Unit)? = null,
) {
    val look = style.look
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // The space is measured rather than read off the style, so it tracks whatever letter-
    // spacing the face is drawn with.
    val spaceWidth = remember(style.text, density) {
        (
            measurer.measure("a a", style.text).size.width -
                measurer.measure("aa", style.text).size.width
            ).toFloat()
    }
    // One instance for the composable's lifetime: measure writes into it, while draw and tap
    // handling read it.
    val placed = remember { PlacedSentence() }
    // spaceWidth is not a key because it depends only on style.text and density, which already
    // are.
    val words = remember(sentence, style.text, maxWidth, maxLines, density) {
        with(density) {
            SentenceLayout.fit(
                words = sentence,
                measure = { text -> measurer.measure(text, style.text).size.width.toFloat() },
                space = spaceWidth,
                maxWidth = maxWidth.toPx(),
                maxLines = maxLines,
                inputExtra = INPUT_EXTRA.toPx(),
            )
        }
    }
    // The tap handlers stay stable and reach the live callback through rememberUpdatedState.
    val tap = rememberUpdatedState(onTap)

    // When editing ends under keyboard input, focus moves to the first length word.
    val lengthFocus = remember { FocusRequester() }
    val modes = LocalInputModeManager.current
    val editing = words.any { it.kind == WordKind.Input }
    // A plain array is remembered so the previous value of editing survives between effect runs
    // without triggering recomposition when written.
    val wasEditing = remember { booleanArrayOf(false) }
    LaunchedEffect(editing) {
        // Focus moves only on the transition from editing to not editing, and only under keyboard
        // input; the first composition never moves it.
        if (wasEditing[0] && !editing && modes.inputMode == InputMode.Keyboard) {
            // Wait one frame so the length word is composed before focus is requested.
            withFrameNanos { }
            // If no length word was composed, lengthFocus is attached to nothing, and any failure
            // from the request is dropped rather than thrown.
            runCatching { lengthFocus.requestFocus() }
        }
        // Recorded after the check, so the next run compares against this value.
        wasEditing[0] = editing
    }

    // Draw, hit-test and measure all read one PlacedSentence.
    Layout(
        modifier = modifier
            .drawBehind { placed.draw(this, words, look) }
            .pointerInput(Unit) {
                // Keyed on Unit so the gesture detector never restarts; it reads the latest
                // callback through tap.
                detectTapGestures { point ->
                    placed.hit(point, TAP_HEIGHT.toPx())?.let { tap.value(it) }
                }
            },
        content = {
            val firstLength = words.indexOfFirst { it.kind == WordKind.Length }
            words.forEachIndexed { index, word ->
                val color = when (word.kind) {
                    WordKind.Plain, WordKind.Input -> look.ink
                    WordKind.Blank -> look.accent.copy(alpha = look.alpha.blank)
                    else -> look.accent
                }
                // Remembered by position in the word loop, so a source belongs to a slot rather
                // than to a word's text.
                val interaction = remember { MutableInteractionSource() }
                val wordModifier = if (word.kind.tappable) {
                    Modifier
                        .then(
                            if (index == firstLength) {
                                // Only the first length word carries the requester, since one
                                // requester is attached here.
                                Modifier.focusRequester(lengthFocus)
                            } else {
                                Modifier
                            },
                        )
                        .keyControl(
                            source = interaction,
                            onClick = { tap.value(word.kind) },
                            indication = FridayIndication(
                                FridayFocus.rounded,
                                (-4).dp,
                                color = look.accent,
                            ),
                        )
                        .semantics {
                            // A tappable word is announced as a button with its label, if any.
                            tapLabels[word.kind]?.let { contentDescription = it }
                            role = Role.Button
                            onClick {
                                tap.value(word.kind)
                                // Returning true reports the action as handled.
                                true
                            }
                        }
                } else {
                    Modifier
                }
                BasicText(
                    text = word.text,
                    style = style.text.copy(color = color),
                    modifier = wordModifier,
                )
            }
            content?.invoke()
        },
    ) { measurables, constraints ->
        // Words are measured unconstrained; the wrap is decided by SentenceLayout.
        val placeables = measurables.map { it.measure(Constraints()) }
        // Words are emitted before content, so any placeable past words.size is the caption.
        val wordPlaceables = placeables.take(words.size)
        val pitch = style.linePitch.toPx()
        // Placement uses the same spaceWidth, maxWidth and inputExtra as fitting, so it reproduces
        // the same wrap.
        val places = SentenceLayout.place(
            words = words,
            widths = wordPlaceables.map { it.width.toFloat() },
            space = spaceWidth,
            maxWidth = maxWidth.toPx(),
            inputExtra = INPUT_EXTRA.toPx(),
        )
        val x0 = left.toPx()
        val y0 = firstCentre.toPx()
        // With no words this is 1, so the caption sits afterGap below firstCentre.
        val lines = (places.maxOfOrNull { it.line } ?: 0) + 1
        // Drawing and hit-testing read what this measure pass placed.
        placed.update(words, places, wordPlaceables.map { it.width.toFloat() }, x0, y0, pitch, style.underlineAt.toPx())
        layout(constraints.maxWidth, constraints.maxHeight) {
            wordPlaceables.forEachIndexed { index, placeable ->
                val place = places[index]
                placeable.place(
                    x = (x0 + place.x).roundToInt(),
                    y = (y0 + place.line * pitch - placeable.height / 2f).roundToInt(),
                )
            }
            // The content is centred afterGap below the last line's centreline.
            placeables.getOrNull(words.size)?.let { caption ->
                val captionY = y0 + (lines - 1) * pitch + afterGap.toPx()
                // The caption starts at the same left edge as the words.
                caption.place(x0.roundToInt(), (captionY - caption.height / 2f).roundToInt())
            }
        }
    }
}

/** Passed to [SentenceLayout] as the input extra for both fitting and placement. */
val INPUT_EXTRA = 6.dp
