package app.friday.feature.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

private const val TOAST_LINES = 2

private val ToastRadius = 14.dp
private val ToastPaddingStart = 16.dp
private val ToastPaddingEnd = 6.dp
private val ToastPaddingY = 8.dp
private val UndoPaddingX = 12.dp
private val UndoHeight = 40.dp
private val FuseHeight = 2.dp
private val FuseSide = 14.dp
private val FuseBottom = 5.dp

/**
 * A toast pill showing [text] with an optional underlined [undoLabel] action,
 * announced as a polite live region. The Undo target is at least the minimum
 * touch-target width. While [onUndo] is set and [holdMs] is positive, a fuse
 * along the bottom edge shrinks to nothing over [holdMs]. [fuseColor]
 * overrides the fuse colour (Body by default). A new [fuseKey] restarts the
 * fuse at full width.
 */
@Composable
fun UndoToast(
    text: String,
    onUndo: (() -> Unit)?,
    undoLabel: String,
    modifier: Modifier = Modifier,
    holdMs: Long = 0L,
    fuseKey: Any? = null,
    fuseColor: Color = Color.Unspecified,
) {
    val colors = FridayTheme.palette
    val density = LocalDensity.current
    val content = remember(colors) { colors.producer(ColorRole.BtnInk) }
    // The tap target is the surrounding box, not the label itself
    val undoStyle = FridayType.label.copy(textDecoration = TextDecoration.Underline)

    // The fuse waits for the first measured track width, then shrinks in
    // steps re-synced to frame time
    val trackPx = remember { mutableIntStateOf(0) }
    // -1 means not started yet. A new fuseKey resets it, so the fuse draws at full width again.
    val remainingPx = remember(fuseKey) { mutableIntStateOf(-1) }
    val hold = onUndo != null && holdMs > 0L
    if (hold) LaunchedEffect(fuseKey, holdMs) {
        // The effect suspends until layout reports a positive track. A toast no wider than both
        // fuse insets never starts the countdown.
        val full = snapshotFlow { trackPx.intValue }.first { it > 0 }
        // The start time comes from the frame clock, so it matches the later frame times.
        val start = withFrameMillis { it }
        var remaining = full
        var shownAt = 0L
        while (remaining > 0) {
            remainingPx.intValue = remaining
            // Sleep until the next pixel step is due, then recompute from the
            // elapsed frame time
            val stepAt = holdMs * (full - remaining + 1) / full
            // If a frame arrived late, the step is already due, so the loop skips the sleep.
            if (shownAt < stepAt) delay(stepAt - shownAt)
            val now = withFrameMillis { it }
            shownAt = now - start
            // Time decides how far the fuse has shrunk, but the cap of one pixel below the last
            // value makes each pass shrink it, so the loop always ends. For example, with full =
            // 300 and holdMs = 3000, shownAt = 1500 gives 150.
            remaining = (full - full * shownAt / holdMs).toInt().coerceIn(0, remaining - 1)
        }
        // The loop exits without writing 0, so this clears the last pixel.
        remainingPx.intValue = 0
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = FridayDimens.touchTargetMin)
            // The track excludes the fuse's side insets
            .onSizeChanged { trackPx.intValue = it.width - with(density) { FuseSide.roundToPx() } * 2 }
            .drawBehind {
                drawRoundRect(colors.color(ColorRole.Ink), cornerRadius = CornerRadius(ToastRadius.toPx()))
                // Until the countdown writes a value, the fuse spans the whole measured track.
                val remaining = remainingPx.intValue.let { if (it >= 0) it else trackPx.intValue }
                if (hold && remaining > 0) {
                    // This is rounded to whole pixels as in onSizeChanged, so the fuse lines up
                    // with the track.
                    val side = FuseSide.roundToPx().toFloat()
                    val height = FuseHeight.toPx()
                    drawRoundRect(
                        color = fuseColor.takeOrElse { colors.color(ColorRole.Body) },
                        topLeft = Offset(side, size.height - FuseBottom.toPx() - height),
                        size = Size(remaining.toFloat(), height),
                        cornerRadius = CornerRadius(height / 2),
                    )
                }
            }
            .semantics { liveRegion = LiveRegionMode.Polite }
            .padding(start = ToastPaddingStart, end = ToastPaddingEnd),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BasicText(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = ToastPaddingY),
            style = FridayType.bodySmall,
            color = content,
            overflow = TextOverflow.Ellipsis,
            maxLines = TOAST_LINES,
        )
        if (onUndo != null) {
            Box(
                modifier = Modifier
                    .widthIn(min = FridayDimens.touchTargetMin)
                    .clickable(role = Role.Button, onClick = onUndo)
                    .padding(vertical = ToastPaddingY)
                    .heightIn(min = UndoHeight)
                    .padding(horizontal = UndoPaddingX),
                contentAlignment = Alignment.Center,
            ) {
                BasicText(
                    text = undoLabel,
                    style = undoStyle,
                    color = content,
                )
            }
        }
    }
}
