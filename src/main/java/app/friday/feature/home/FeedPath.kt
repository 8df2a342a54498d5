package app.friday.feature.home

import androidx.compose.ui.geometry.Offset

/**
 * The snack's arc, as pure math. Position follows a quadratic bezier `(from, control, to)`.
 */
internal object FeedPath {
  private const val HALF = 0.5f
  private const val TWO = 2f

  /**
   * Quadratic ease-in-out: accelerates over the first half and decelerates over the second.
   * The input is clamped to 0..1.
   */
  fun ease(u: Float): Float {
    val t = u.coerceIn(0f, 1f)
    // Both branches meet at 0.5. For example, ease(0.25) = 0.125 and ease(0.75) = 0.875.
    return if (t < HALF) TWO * t * t else 1f - (TWO - t * TWO) * (TWO - t * TWO) / TWO
  }

  /** Control point: midway between the endpoints, [arc] px above the higher of the two. */
  fun control(from: Offset, to: Offset, arc: Float): Offset =
    Offset((from.x + to.x) / TWO, minOf(from.y, to.y) - arc)

  /** Position at [t] on the bezier. [t] is used as given; no easing is applied here. */
  fun position(from: Offset, control: Offset, to: Offset, t: Float): Offset {
    // t is not clamped, so values outside 0..1 extrapolate past the endpoints.
    val u = t
    val a = (1 - u) * (1 - u)
    val b = 2 * (1 - u) * u
    val c = u * u
    return Offset(a * from.x + b * control.x + c * to.x, a * from.y + b * control.y + c * to.y)
  }

  /** Arc height in dp. */
  const val ARC_DP = 90f

  /** Total spin over the flight, in degrees. */
  const val SPIN_DEG = 200f

  /** Shrink: scale goes 1→(1−[SHRINK]) over the flight. */
  const val SHRINK = 0.55f

  /**
   * This is unclamped: t = 1 gives 0.45, and larger t keeps shrinking.
   */
  fun scale(t: Float): Float = 1f - SHRINK * t
}
