/*
 * Fades a value to 1 over 80 ms, suspending until the animation finishes.
 */
package app.friday.feature.goals

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

private suspend fun animateTodayStampFade(fade: Animatable<Float, AnimationVector1D>) {
    // With linear easing, at 40 ms the value is halfway from its start to 1.
    fade.animateTo(1f, tween(80, easing = LinearEasing))
}
