/*
 * Animates a fill value to 1 with a caller-supplied spring, suspending until the animation
 * finishes.
 */
package app.friday.feature.goals

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec

private suspend fun animateRulerFill(fill: Animatable<Float, AnimationVector1D>, spring: SpringSpec<Float>) {
    fill.animateTo(1f, spring)
}
