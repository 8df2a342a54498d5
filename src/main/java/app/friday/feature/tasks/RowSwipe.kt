package app.friday.feature.tasks

import android.view.View
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitHorizontalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayHaptics
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.isMouseSecondary
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** How far the row must be dragged to arm its commit; the threshold fires
 * its haptic as the drag crosses it. */
val SwipeMark = 90.dp

/** Width of the screen-edge strip a swipe will not start in. */
val SwipeEdge = 24.dp

/** The reveal cue's clearance from the row's right edge. */
private val LabelEnd = 18.dp

/** The armed cue grows to this while the drag is still live; the swell back to 1 is the
 * disarm cue. */
private const val LabelArmedScale = 1.12f

/** How long a committed row stays off to the side after [onCommit] before it settles
 * back home. */
private const val ComeBackMillis = 1_000L

/**
 * A row the hand can carry to tomorrow: a leftward drag slides the row and reveals a
 * label behind it, crossing [SwipeMark] arms the commit with a haptic, and releasing while
 * armed commits. A committed row slides fully off, [onCommit] runs, and after a short wait
 * the row settles home. Releasing short of the mark settles home and commits nothing.
 *
 * A drag does not start left of [ringEnd] or inside the screen-edge strip, and a row being
 * committed ignores new gestures. Under [still] the slides and the label's swell jump
 * instead of animating. When [painted], the row draws no backdrop and the label stays hidden
 * while the committed row is away.
 */
@Composable
fun SwipeRow(
    enabled: Boolean,
    still: Boolean,
    onCommit: () -> Unit,
    modifier: Modifier = Modifier,
    ringEnd: Float = 0f,
    painted: Boolean = false,
    content: @Composable (Modifier) -> Unit,
) {
    val palette = FridayTheme.palette
    val motion = FridayTheme.motion
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val offset = remember { mutableFloatStateOf(0f) }
    val armed = remember { mutableStateOf(false) }
    val left = remember { mutableStateOf(false) }
    // These three holders are plain arrays, so writing them never triggers recomposition. The
    // gesture loop reads them live rather than through a captured snapshot.
    val rootX = remember { floatArrayOf(0f) }
    val floor = remember { arrayOfNulls<Job>(1) }
    val gone = remember { booleanArrayOf(false) }
    // The label's scale follows [armed]; under [still] it snaps.
    val armScale by animateFloatAsState(
        if (armed.value) LabelArmedScale else 1f,
        if (still) snap() else motion.spatialFast(),
        label = "swipeLabel",
    )

    val rowMod: Modifier =
        if (!enabled) {
            Modifier
        } else {
            Modifier
                .onGloballyPositioned { rootX[0] = it.positionInWindow().x }
                .drawBehind {
                    // Ink backdrop behind the row while it is pulled open.
                    if (offset.floatValue < 0f && !painted) {
                        // Drawn on the unmoved box, so it fills the gap the sliding row opens.
                        drawRect(palette.color(ColorRole.Ink))
                    }
                }
                .pointerInput(still, onCommit, ringEnd) {
                    val edge = SwipeEdge.toPx()
                    val commitLimit = SwipeMark.toPx()
                    awaitEachGesture {
                        // Sees the press even when the row's content has already consumed it.
                        val down = awaitFirstDown(requireUnconsumed = false)
                        // Window x of the press, so the edge strip is measured against the window.
                        val downAt = rootX[0] + down.position.x
                        if (currentEvent.isMouseSecondary()) return@awaitEachGesture
                        if (gone[0]) return@awaitEachGesture
                        // ringEnd is tested against the row-local x, while the edge strip uses the
                        // window x.
                        if (down.position.x < ringEnd ||
                            MoveTomorrow.startsAtEdge(downAt, view.width.toFloat(), edge)
                        ) {
                            return@awaitEachGesture
                        }

                        val start =
                            awaitHorizontalTouchSlopOrCancellation(down.id) { change, over ->
                                // Claim only leftward drags; a rightward one is left for whoever else wants it.
                                if (over < 0f) change.consume()
                            } ?: return@awaitEachGesture
                        // Stops a settle still running from the last release, so it no longer
                        // writes the offset under the new drag. A committing job never reaches
                        // here, because gone blocks new gestures.
                        floor[0]?.cancel()

                        fun track(at: Offset) {
                            // Measured from the press, not the slop point, and clamped at 0, so
                            // dragging right only pulls the row back toward home.
                            offset.floatValue = (at.x - down.position.x).coerceAtMost(0f)
                            // Crossing the mark arms and fires the haptic; turning back disarms.
                            val arm = -offset.floatValue >= commitLimit
                            if (arm != armed.value) {
                                armed.value = arm
                                if (arm) FridayHaptics.Threshold.perform(view)
                            }
                        }
                        // Applies the slop distance at once, so the row moves from the first
                        // claimed event.
                        track(start.position)
                        val finished = horizontalDrag(start.id) { change ->
                            track(change.position)
                            change.consume()
                        }
                        // The drag returns false when the pointer is cancelled, so a cancelled
                        // drag settles home even while armed.
                        val committing = finished && armed.value
                        // Set before the job launches, so any press during the slide-off or the
                        // wait bails out at the gone check.
                        gone[0] = committing
                        // The pointer node's width is the whole row, so sliding by it takes the
                        // row fully off.
                        val full = size.width.toFloat()
                        floor[0] = scope.launch {
                            try {
                                if (committing) {
                                    if (!still) {
                                        animate(offset.floatValue, -full, animationSpec = motion.spatialDefault()) { v, _ ->
                                            offset.floatValue = v
                                        }
                                    }
                                    // Pins the exact end value after the animation. Under still,
                                    // this is the only write.
                                    offset.floatValue = -full
                                    // Only a painted row hides its label while away.
                                    left.value = painted
                                    // Runs after the row has fully left, before the wait.
                                    onCommit()
                                    // Stay off to the side for a moment, then come back.
                                    delay(ComeBackMillis)
                                }
                                // Cleared before the settle, so the label shows again as the row
                                // slides back.
                                left.value = false
                                // Settle home from wherever the drag left off.
                                armed.value = false
                                if (!still) {
                                    animate(offset.floatValue, 0f, animationSpec = motion.spatialFast()) { v, _ ->
                                        offset.floatValue = v
                                    }
                                }
                                offset.floatValue = 0f
                            } finally {
                                // Reopen the row to gestures even if the settle is cancelled.
                                if (committing) {
                                    // Only the committing job owns gone. A plain settle never set
                                    // it, so it leaves it alone.
                                    gone[0] = false
                                }
                            }
                        }
                    }
                }
        }

    Box(modifier = modifier.then(rowMod)) {
        // The label revealed behind the row as it slides.
        if (enabled) {
            val label = stringResource(R.string.tasks_swipe_tomorrow)
            BasicText(
                text = label,
                modifier =
                    Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = LabelEnd)
                        .graphicsLayer {
                            scaleX = armScale
                            scaleY = armScale
                            // Hidden until the row is pulled open, and while a committed row is away.
                            alpha = if (offset.floatValue < 0f && !left.value) 1f else 0f
                        }
                        .clearAndSetSemantics { },
                style = FridayType.label,
                color = palette.producer(if (painted) ColorRole.Deep else ColorRole.BtnInk),
            )
        }
        content(
            if (enabled) {
                Modifier
                    .fillMaxWidth()
                    .graphicsLayer { translationX = offset.floatValue }
                    .drawBehind {
                        // This layer moves with the row, so it covers the ink under the content
                        // and leaves ink only in the exposed strip.
                        if (offset.floatValue < 0f && !painted) {
                            drawRect(palette.color(ColorRole.Ground))
                        }
                    }
            } else {
                Modifier.fillMaxWidth()
            },
        )
    }
}
