package app.friday.feature.focus.screen

import androidx.compose.runtime.ProduceStateScope

import app.friday.core.config.FocusTokens

/**
 * Produces the artwork for [key] by awaiting the load started through [FocusScreens.artFor].
 */
internal class FocusScreensBodyArtNowLambda(
    private val screens: FocusScreens,
    private val key: FocusArtKey,
    private val tokens: FocusTokens,
) {
    suspend operator fun ProduceStateScope<FocusArt?>.invoke() {
        // Suspends until the load completes; until then the produced state keeps its initial
        // value.
        value = screens.artFor(key, tokens).await()
    }
}
