package app.friday.core.designsystem.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer

// A ColorProducer that always yields Color.Transparent.

internal object TransparentColorProducer : ColorProducer {
    /**
     * As an object, every use shares one instance and always returns the same color.
     */
    override fun invoke(): Color = Color.Transparent
}
