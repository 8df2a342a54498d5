package app.friday.feature.talk

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

/** Drains the ring back to zero over 900 ms, if it isn't empty already. */
suspend fun Animatable<Float, AnimationVector1D>.animateRingOut() {
    // Only positive values animate; a ring at or below zero is left as is and returns at once.
    if (value > 0f) {
        animateTo(0f, tween(900, easing = LinearEasing))
    }
}
