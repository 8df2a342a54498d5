package app.friday.feature.focus.screen

import androidx.compose.runtime.ProduceStateScope
import app.friday.core.config.FocusTokens

class FocusArtLoader(
    private val screens: FocusScreens,
    private val key: FocusArtKey,
    private val tokens: FocusTokens,
) {
    /** Awaits the art for [key] and publishes it into the produced state. */
    suspend operator fun invoke(scope: ProduceStateScope<FocusArt?>) {
        // The state keeps its previous value until await returns; if await throws, nothing is
        // written.
        scope.value = screens.artFor(key, tokens).await()
    }
}
