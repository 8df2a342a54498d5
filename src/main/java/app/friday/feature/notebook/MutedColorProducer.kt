/*
 * Returns the palette's muted colour anew on each invocation, reading the palette at call time
 * rather than keeping a fixed value.
 */
package app.friday.feature.notebook

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette

private class MutedColorProducer(
    private val palette: AnimatedPalette,
) : ColorProducer {
    override fun invoke(): Color = palette.color(ColorRole.Muted)
}
