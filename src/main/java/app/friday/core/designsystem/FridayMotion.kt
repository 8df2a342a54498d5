package app.friday.core.designsystem

import androidx.compose.animation.core.spring
import androidx.compose.runtime.staticCompositionLocalOf
import app.friday.core.config.MotionSpring
import app.friday.core.config.SpringSpec
import app.friday.core.config.TokensFile

/**
 * The motion springs, materialized from the design tokens so no surface hand-writes a spring param.
 * Constructing it from other tokens swaps the springs.
 */
class FridayMotion(
    tokens: TokensFile,
) {
    /**
     * Resolved once at construction, so later token changes don't reach this instance; every entry
     * is mapped, so getValue never throws.
     */
    private val springs: Map<MotionSpring, SpringSpec> =
        MotionSpring.entries.associateWith { tokens.motionSpring(it) }

    /**
     * Generic, so one token serves any animated value type.
     */
    fun <T> spatialFast(): androidx.compose.animation.core.SpringSpec<T> = spec(MotionSpring.SpatialFast)

    fun <T> spatialDefault(): androidx.compose.animation.core.SpringSpec<T> = spec(MotionSpring.SpatialDefault)

    fun <T> spatialSlow(): androidx.compose.animation.core.SpringSpec<T> = spec(MotionSpring.SpatialSlow)

    fun <T> effectsFast(): androidx.compose.animation.core.SpringSpec<T> = spec(MotionSpring.EffectsFast)

    fun <T> effectsDefault(): androidx.compose.animation.core.SpringSpec<T> = spec(MotionSpring.EffectsDefault)

    fun <T> effectsSlow(): androidx.compose.animation.core.SpringSpec<T> = spec(MotionSpring.EffectsSlow)

    /**
     * Each call builds a fresh spring from the stored token values.
     */
    private fun <T> spec(id: MotionSpring): androidx.compose.animation.core.SpringSpec<T> =
        spring(dampingRatio = springs.getValue(id).dampingRatio.toFloat(), stiffness = springs.getValue(id).stiffness.toFloat())

    companion object {
        // Built once from a default TokensFile, on first use of the companion.
        private val Design = FridayMotion(TokensFile())

        /** The springs of the default design tokens. */
        val design: FridayMotion get() = Design
    }
}

/** The active motion springs; defaults to [FridayMotion.design]. */
val LocalFridayMotion = staticCompositionLocalOf { FridayMotion.design }
