package app.friday.core.designsystem

import android.os.Build
import android.view.View

/**
 * The haptics used in the app, each mapped to a platform haptic feedback constant with a
 * fallback for SDK levels that lack it.
 */
enum class FridayHaptics {
  Tick,

  Segment,

  Scrub,

  Threshold,

  Confirm,

  Reject,
  ;

  /** Performs this haptic on [view]; returns whether it was performed. */
  fun perform(view: View): Boolean = view.performHapticFeedback(constantFor(Build.VERSION.SDK_INT))

  /**
   * The haptic feedback constant for this haptic on [sdk], or its fallback when [sdk] is
   * below the level the constant requires.
   */
  internal fun constantFor(sdk: Int): Int {
    // (constant, required SDK, fallback constant)
    val (constant, required, fallback) =
        when (this) {
          Tick -> Triple(21, 34, 6)
          Segment,
          Scrub,
          -> Triple(26, 34, 6)
          Threshold -> Triple(23, 34, 6)
          Confirm -> Triple(16, 30, 6)
          // Reject is the only case whose fallback is 0 rather than 6.
          Reject -> Triple(17, 30, 0)
        }
    // At or above the required level the constant is used: Confirm gives 16 on SDK 30 and 6 on SDK
    // 29.
    return if (sdk >= required) constant else fallback
  }
}
