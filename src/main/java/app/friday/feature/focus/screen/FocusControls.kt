/*
 * Provides the shared focus-screen controls: a modifier that places content by an anchor point, a
 * styled text wrapper, toggle chips, capsule buttons and a hold-to-fire modifier. Chips and Pill
 * both draw their text through FocusText and take their colours from a FocusLook. holdToFire
 * serves three input paths with one set of callbacks: pointer gestures go through holdGesture,
 * activation keys go through KeyHold and a holdFrames ticker, and an accessibility click fires at
 * once. The key path keeps its running ticker in a remembered slot so that key-up and focus loss
 * can cancel it.
 */
package app.friday.feature.focus.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.KeyRules
import app.friday.core.designsystem.keyboardFocusable
import app.friday.core.designsystem.pressIndication
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The chip constants are alpha values, passed as the first argument of Color.copy on the off and
 * on chip backgrounds.
 */
private const val CHIP_OFF_FILL = 0.784f
private const val CHIP_ON_FILL = 0.96f
/**
 * Public alpha for the moss fill behind a non-primary Pill.
 */
const val QUIET_FILL = 0.92f

/**
 * Places the content so that the point [anchorX] of its width sits at [x], and
 * its centre or first baseline (per [anchorY]) sits at [y].
 */
fun Modifier.at(
    x: Dp,
    y: Dp,
    anchorX: Float = 0f,
    anchorY: YAnchor = YAnchor.Centre,
): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(
        Constraints(maxWidth = constraints.maxWidth, maxHeight = constraints.maxHeight),
    )
    // This is the offset from the content's top that lands on y. For example, with a 40px-tall
    // text, a baseline at 30px and y = 100px, Centre puts the top at 80px and Baseline puts it at
    // 70px. Content without a baseline uses its full height, so its bottom sits on y.
    val anchorAt = when (anchorY) {
        YAnchor.Centre -> placeable.height / 2
        YAnchor.Baseline -> placeable[FirstBaseline].takeIf { it != AlignmentLine.Unspecified }
            ?: placeable.height
    }
    // The content is measured with its minimums dropped, so it keeps its own size. The modifier
    // itself takes the whole incoming maximum area, which makes x and y offsets from that area's
    // top-left corner.
    layout(constraints.maxWidth, constraints.maxHeight) {
        // anchorX is a fraction of the content width. With x = 200px, width 100px and anchorX 0.5,
        // the left edge lands at 150px, centring the content on x.
        placeable.place(
            (x.toPx() - placeable.width * anchorX).roundToInt(),
            (y.roundToPx() - anchorAt),
        )
    }
}

/**
 * Overflowing text is always ellipsised, and by default only one line is shown.
 */
@Composable
fun FocusText(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    centred: Boolean = false,
    end: Boolean = false,
) {
    BasicText(
        text = text,
        style = style.copy(
            color = color,
            textAlign = when {
                // centred is checked first, so centred = true with end = true still gives centre
                // alignment.
                centred -> TextAlign.Center
                end -> TextAlign.End
                else -> TextAlign.Start
            },
        ),
        modifier = modifier,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}

/** Toggle chips: 40dp tall, fully rounded, each with a glyph and a label. */
@Composable
fun Chips(
    chips: List<Chip>,
    look: FocusLook,
    onTap: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each chip reports its position in the list to onTap, so callers must keep the list order
    // stable to map taps back to their chips.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        chips.forEachIndexed { index, chip ->
            val on = chip.state == ChipState.On
            // The 20dp radius is half the 40dp height, which gives fully round ends.
            val shape = RoundedCornerShape(20.dp)
            // The clip comes before the background, border and clickable, so the fill and the
            // press ripple stay inside the capsule. Merged semantics make the glyph and label read
            // as one button described by chip.description.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .height(40.dp)
                    .clip(shape)
                    .background(if (on) look.chipOn.copy(CHIP_ON_FILL) else look.moss.copy(CHIP_OFF_FILL))
                    .border(
                        if (on) 1.2f.dp else 1.dp,
                        if (on) look.ink.copy(look.alpha.chipEdge) else look.edge,
                        shape,
                    )
                    .semantics(mergeDescendants = true) { contentDescription = chip.description }
                    .clickable(role = Role.Button) { onTap(index) }
                    .padding(start = 14.dp, end = 16.dp),
            ) {
                // slashOn gets the chipOn colour only while the chip is on, and null otherwise.
                GlyphIcon(
                    chip.glyph,
                    18.dp,
                    if (on) look.ink else look.muted,
                    slashOn = if (on) look.chipOn else null,
                )
                Spacer(Modifier.width(7.dp))
                FocusText(chip.label, FocusType.chip, color = if (on) look.ink else look.muted)
            }
        }
    }
}

/**
 * A capsule button. [primary] fills ink with moss text; otherwise it's a
 * bordered button on a translucent moss fill.
 */
@Composable
fun Pill(
    text: String,
    look: FocusLook,
    width: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = true,
    height: Dp = 54.dp,
) {
    // A radius of half the height keeps the ends round for any height passed in.
    val shape = RoundedCornerShape(height / 2)
    // The clickable and the ring indication share this source, so press and focus interactions
    // from the clickable drive the ring.
    val keys = remember { MutableInteractionSource() }
    // Focus ring drawn 4dp outside the control.
    val ring = remember(look) {
        // This is keyed on look, so the ring is rebuilt when the ink colour changes.
        FridayIndication(
            FridayFocus.pill,
            (-4).dp,
            (-4).dp,
            color = look.ink,
        )
    }
    // The indication is applied before the clip, so the ring drawn outside the bounds is not cut
    // off.
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .indication(keys, ring)
            .clip(shape)
            .background(if (primary) look.ink else look.moss.copy(QUIET_FILL))
            .then(if (primary) Modifier else Modifier.border(1.dp, look.edge, shape))
            .clickable(interactionSource = keys, indication = pressIndication(), role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The text colours are the fill colours swapped, which keeps the text readable on both
        // variants.
        FocusText(text, FocusType.button, color = if (primary) look.moss else look.ink)
    }
}

/**
 * Fires [onDone] after a pointer press or an activation-key hold of [holdMs],
 * reporting the fill through [onProgress]; an accessibility click fires at once.
 */
@Composable
fun Modifier.holdToFire(
    holdMs: Long,
    label: String,
    onProgress: (Float) -> Unit,
    onDone: () -> Unit,
    ring: Color,
    now: () -> Long = UptimeMillis,
): Modifier {
    // Tickers launched here are cancelled when this composable leaves the composition.
    val scope = rememberCoroutineScope()
    // The ticker and gesture coroutines read these refs, so they always call the latest callbacks
    // without pointerInput restarting.
    val progressRef = rememberUpdatedState(onProgress)
    val doneRef = rememberUpdatedState(onDone)
    val keys = remember { MutableInteractionSource() }
    // A new KeyHold is made when holdMs changes, which drops any hold in progress.
    val keyHold = remember(holdMs) { KeyHold(holdMs) }
    // A one-slot box holding the running key-hold ticker.
    val tick = remember { arrayOfNulls<Job>(1) }

    // Shared by key-up and focus loss, so a key hold that loses focus still drains.
    val cancelKeyHold: (Int?) -> Unit = { key ->
        if (keyHold.release(key)) progressRef.value(0f)
        if (!keyHold.holding) tick[0]?.cancel().also { tick[0] = null }
    }

    // Focus loss calls cancelKeyHold with no key. Progress is reset to 0 only when release returns
    // true, and the ticker is cancelled only once KeyHold reports no key still held.
    return onFocusChanged { if (!it.hasFocus) cancelKeyHold(null) }
        .onKeyEvent { event ->
            if (!KeyRules.activates(event.key.nativeKeyCode)) return@onKeyEvent false
            // A ticker is launched only when KeyHold.down returns true for this key code, repeat
            // count and time. Other activation key-downs are still consumed.
            if (event.type == KeyEventType.KeyDown &&
                keyHold.down(event.key.nativeKeyCode, event.nativeKeyEvent.repeatCount, now())
            ) {
                // Any previous Job in the slot is overwritten here, and the new ticker shares the
                // same KeyHold, clock and callback refs.
                tick[0] = scope.launch { holdFrames(keyHold, now, progressRef, doneRef) }
            } else if (event.type == KeyEventType.KeyUp) {
                cancelKeyHold(event.key.nativeKeyCode)
            }
            // Every activation-key event is consumed so it does not also trigger other key
            // handlers, while non-activation keys return false and pass on.
            true
        }
        .keyboardFocusable(keys, FridayIndication(RoundedCornerShape(28.dp), color = ring))
        .semantics {
            contentDescription = label
            role = Role.Button
            // The accessibility click skips the hold and any progress reports and calls onDone
            // directly.
            onClick(label) {
                doneRef.value()
                true
            }
        }
        .pointerInput(holdMs) {
            // The block runs once per gesture, and the whole handler restarts when holdMs changes.
            awaitEachGesture {
                holdGesture(holdMs, now, scope, progressRef, doneRef)
            }
        }
}
