/*
 * Animates a landing value to 1 with a caller-supplied spring, suspending until it settles.
 */
package app.friday.feature.goals

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec

private suspend fun animateTodayStampLand(land: Animatable<Float, AnimationVector1D>, spring: SpringSpec<Float>) {
    land.animateTo(1f, spring)
}
