package app.friday.feature.home

import android.view.MotionEvent

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

import app.friday.core.designsystem.isMouseSecondary

import kotlin.math.abs

// Horizontal travel must exceed this many times the vertical travel.
private const val HORIZONTAL_DOMINANCE = 2

// Touch slops the horizontal travel must exceed.
private const val SWIPE_SLOPS = 8

/**
 * Fires [onSwipeAction] with [swipeLeftAction] or [swipeRightAction] when the
 * first pointer lifts after a mostly horizontal drag longer than eight touch
 * slops. Observes on the Initial pass, so it sees moves even after a child
 * consumed them. Secondary mouse presses, cancelled lifts, and gestures that
 * [claim] marks as claimed or blocked fire nothing.
 */
internal fun Modifier.homeSwipe(
  swipeLeftAction: String?,
  swipeRightAction: String?,
  onSwipeAction: (String) -> Unit,
  claim: SwipeClaim = SwipeClaim(),
): Modifier {
  // With neither action set, no pointer handling is installed.
  if (swipeLeftAction == null && swipeRightAction == null) return this
  // Keys restart the gesture loop when either action or the claim object changes.
  return pointerInput(swipeLeftAction, swipeRightAction, claim) {
    // With a touch slop of 8 px the threshold is 64 px.
    val threshold = viewConfiguration.touchSlop * SWIPE_SLOPS
    awaitEachGesture {
      // Downs a child already consumed still start tracking.
      val down = awaitFirstDown(
        requireUnconsumed = false,
        pass = PointerEventPass.Initial,
      )
      if (currentEvent.isMouseSecondary()) return@awaitEachGesture
      // Reset per gesture so a claim from the previous gesture cannot suppress this one.
      claim.claimed = false
      while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        // If the first pointer drops out of the event, the gesture ends silently.
        val change = event.changes.firstOrNull { it.id == down.id } ?: return@awaitEachGesture
        if (!change.pressed) {
          val action = if (event.isLift() && !claim.claimed && !claim.blocked()) {
            // Only total travel from down to lift counts; intermediate moves are ignored.
            swipeAction(change.position - down.position, threshold)
          } else {
            null
          }
          if (action != null) {
            // Positive-x travel picks swipeLeftAction.
            val target = if (action) swipeLeftAction else swipeRightAction
            if (target != null) onSwipeAction(target)
          }
          return@awaitEachGesture
        }
      }
    }
  }
}

/** True for a real lift; false for a cancel or when no motion event is attached. */
private fun PointerEvent.isLift(): Boolean =
  motionEvent?.actionMasked.let { it != null && it != MotionEvent.ACTION_CANCEL }

/**
 * Direction of a horizontal swipe (true for positive x), or null when the
 * travel is too short or not horizontal enough.
 */
private fun swipeAction(moved: Offset, threshold: Float): Boolean? {
  // (100, 40) with threshold 64 passes; (100, 60) fails because 100 is not above 120.
  if (abs(moved.x) > threshold && abs(moved.x) > HORIZONTAL_DOMINANCE * abs(moved.y)) {
    return moved.x > 0f
  }
  return null
}
