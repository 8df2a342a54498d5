package app.friday.feature.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

import app.friday.core.character.CharacterState
import app.friday.core.config.BlockerConfig

/**
 * Animates [entry] to 1, using the reduced fade duration when the character is in reduced motion.
 */
internal suspend fun runEntryAnimation(
    entry: Animatable<Float, AnimationVector1D>,
    character: CharacterState,
    settings: BlockerConfig,
) {
    // Read once, so a change during the animation keeps the chosen duration.
    val reducedMotion = character.reducedMotion
    val spec = tween<Float>(
        durationMillis = if (reducedMotion) settings.motion.reducedFadeMs else settings.motion.lockEntryMs,
        easing = LockEntryEasing,
    )
    // Suspends until entry reaches 1f; cancelling the caller stops it partway.
    entry.animateTo(1f, spec)
}
