package app.friday.debug

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

import kotlin.ranges.ClosedFloatingPointRange

// Press jumps to the tap point; drag scrubs continuously; the x position maps to a Float in [range]
// via fraction-of-width.
private suspend fun AwaitPointerEventScope.awaitSliderGesture(
    onChange: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float>,
) {
    val down = awaitFirstDown()
    // Applied on press so a tap with no drag still moves the slider.
    setSliderValue(this, onChange, range, down.position.x)
    drag(down.id) { change ->
        setSliderValue(this, onChange, range, change.position.x)
        // Consumed so enclosing gesture handlers don't also act on it.
        change.consume()
    }
}

private fun setSliderValue(
    scope: AwaitPointerEventScope,
    onChange: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float>,
    x: Float,
) {
    // Clamped so dragging past an edge pins to a range end; width 200, x 50, range 0..10 gives
    // 2.5.
    val fraction = (x / scope.size.width).coerceIn(0f, 1f)
    onChange(range.start + (range.endInclusive - range.start) * fraction)
}
