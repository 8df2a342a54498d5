package app.friday.feature.tasks

import androidx.compose.ui.graphics.Color

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette

/** The tint color source, read from the given [AnimatedPalette]. */
internal class TintColor(private val palette: AnimatedPalette) : () -> Color {
    /**
     * Reads the palette on each call instead of caching one color.
     */
    override fun invoke() = palette.color(ColorRole.Tint)
}
