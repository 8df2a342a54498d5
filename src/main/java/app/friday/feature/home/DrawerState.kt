package app.friday.feature.home

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.AnchoredDraggableDefaults
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

private const val BACK_TRAVEL = 0.35f // fraction of drawer height

/**
 * Owns the open/close offset of the drawer sheet.
 */
class DrawerState internal constructor(private val tokens: DrawerTokens = DrawerTokens()) {

    /**
     * Zero until the first positive measure; every division by it is guarded.
     */
    private var heightPx: Float = 0f

    internal val snapSpec: AnimationSpec<Float> = spring(tokens.dampingRatio, tokens.stiffness)

    /** Where the sheet settles from a drag alone: past [DrawerTokens.openAt] → open. */
    internal val threshold: (Float) -> Float = { distance ->
        if (state.settledValue == DrawerValue.Closed) {
            // From closed the sheet must travel (1 - openAt) of the gap. With height 1000 and
            // openAt 0.6, that is 400 px up, to offset 600.
            distance * (1f - tokens.openAt)
        } else {
            // From open it must travel openAt of the gap: 600 px down, to the same offset 600.
            // Both directions flip at one point, matching settle.
            distance * tokens.openAt
        }
    }

    /**
     * Declared after threshold, whose lambda reads this state only when called. heightPx is read
     * on each call, so the fling threshold follows updateHeight: 1.2 × 1000 px gives 1200 px/s.
     */
    internal val state: AnchoredDraggableState<DrawerValue> =
        AnchoredDraggableState(
            initialValue = DrawerValue.Closed,
            positionalThreshold = threshold,
            velocityThreshold = { tokens.flingPerSecond * heightPx },
            snapAnimationSpec = snapSpec,
            decayAnimationSpec = exponentialDecay()
        )

    /**
     * Shares vertical scroll with nested content: while the drawer is partly
     * closed, upward pre-scroll drags it open before the content scrolls;
     * leftover downward scroll drags it closed; flings settle the drawer.
     */
    val nestedScrollConnection = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            val dy = available.y
            // Negative y is upward, and only direct user drags feed the drawer here. Only the part
            // the drawer consumes is reported, so the content scrolls the rest.
            return if (dy < 0f && source == NestedScrollSource.UserInput && isPartlyClosed()) {
                Offset(0f, state.dispatchRawDelta(dy))
            } else {
                Offset.Zero
            }
        }

        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource
        ): Offset = if (available.y > 0f && source == NestedScrollSource.UserInput) {
            // Downward scroll the content could not use, such as at its top, pulls the drawer
            // closed.
            Offset(0f, state.dispatchRawDelta(available.y))
        } else {
            Offset.Zero
        }

        override suspend fun onPreFling(available: Velocity): Velocity {
            // Consuming the whole velocity keeps the content from flinging while the drawer
            // settles.
            return if (available.y < 0f && isPartlyClosed()) {
                settle(available.y)
                available
            } else {
                Velocity.Zero
            }
        }

        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
            // Settles even at zero velocity, so a drawer left mid-way by scrolling reaches an
            // anchor.
            settle(available.y)
            return available
        }
    }

    internal fun isPartlyClosed(): Boolean = !state.offset.isNaN() && state.offset > 0f

    internal suspend fun settle(velocity: Float) {
        val offset = state.offset
        if (offset.isNaN() || heightPx <= 0f) return
        val velocityThresholdPx = tokens.flingPerSecond * heightPx
        val target = when {
            // Velocity wins over position. With height 1000, any fling faster than 1200 px/s picks
            // the direction. A slower one at offset 700 (0.7) closes.
            velocity < -velocityThresholdPx -> DrawerValue.Open
            velocity > velocityThresholdPx -> DrawerValue.Closed
            offset / heightPx < tokens.openAt -> DrawerValue.Open
            else -> DrawerValue.Closed
        }
        state.animateTo(target, snapSpec)
    }

    /**
     * Follows a predictive-back drag: [progress] 0..1 moves the sheet down by at
     * most [BACK_TRAVEL] of its height rather than sliding it off.
     */
    suspend fun followBack(progress: Float) {
        val offset = state.offset
        if (offset.isNaN() || heightPx <= 0f) return
        state.anchoredDrag {
            // With height 1000, progress 0.5 gives offset 175. Clamping keeps the drop within 350
            // px.
            dragTo(progress.coerceIn(0f, 1f) * BACK_TRAVEL * heightPx)
        }
    }

    /** Whether the sheet is heading to or resting at open. */
    val isOpen: Boolean
        get() = state.targetValue == DrawerValue.Open

    /**
     * True only once the sheet has genuinely settled open: the last settled value
     * is open, no settle animation is running, and the offset reads 0.
     */
    val isSettledOpen: Boolean
        get() = state.settledValue == DrawerValue.Open &&
            !state.isAnimationRunning &&
            state.offset == 0f

    /** Records the sheet height and re-anchors the drawer when it changes. */
    fun updateHeight(height: Float) {
        // Non-positive and repeated heights are ignored, so anchors are rebuilt only on a real
        // change.
        if (height > 0f && height != heightPx) {
            heightPx = height
            state.updateAnchors(
                DraggableAnchors {
                    DrawerValue.Closed at height
                    DrawerValue.Open at 0f
                }
            )
        }
    }

    /** Normalised openness 0..1. */
    fun openFraction(): Float {
        val offset = state.offset
        if (offset.isNaN() || heightPx <= 0f) return 0f
        // Clamped so overshoot past an anchor stays within 0..1. Offset 250 of 1000 gives 0.75.
        return 1f - (offset / heightPx).coerceIn(0f, 1f)
    }

    /**
     * The measured drawer offset in px, or [screenHeight] before the first measure.
     */
    fun offsetPx(screenHeight: Float): Float {
        val offset = state.offset
        return if (offset.isNaN() == true) screenHeight else offset
    }

    /** Moves the drawer open, animated or snapped. */
    suspend fun open(animated: Boolean = true) = moveTo(DrawerValue.Open, animated)

    /** Moves the drawer closed, animated or snapped. */
    suspend fun close(animated: Boolean = true) = moveTo(DrawerValue.Closed, animated)

    private suspend fun moveTo(value: DrawerValue, animated: Boolean) {
        // Before anchors exist the offset is NaN, and the call returns without moving.
        if (state.offset.isNaN()) return
        if (animated) state.animateTo(value, snapSpec) else state.snapTo(value)
    }
}

/** Wires the thresholded vertical drag/fling onto the modifier. */
@Composable
internal fun Modifier.drawerSwipe(drawer: DrawerState): Modifier =
    anchoredDraggable(
        state = drawer.state,
        orientation = Orientation.Vertical,
        flingBehavior = AnchoredDraggableDefaults.flingBehavior(
            state = drawer.state,
            positionalThreshold = drawer.threshold,
            animationSpec = drawer.snapSpec
        )
    )
