/*
 * Supplies a text colour from an animated palette, looked up on each call rather than fixed once.
 */
package app.friday.feature.talk

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette

internal class UserBubbleTextColor(private val palette: AnimatedPalette, private val quiet: Boolean) :
    ColorProducer {
    /**
     * Quiet uses the Ink role; otherwise BtnInk.
     */
    override fun invoke(): Color =
        palette.color(if (quiet) ColorRole.Ink else ColorRole.BtnInk)
}
