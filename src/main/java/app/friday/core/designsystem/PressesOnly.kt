package app.friday.core.designsystem

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

/**
 * An [InteractionSource] that drops focus and hover interactions and forwards
 * the rest of [source]'s interactions.
 */
internal class PressesOnly(source: InteractionSource) : InteractionSource {
    /**
     * Focus and hover never reach collectors; presses and every other interaction type pass
     * through unchanged.
     */
    override val interactions: Flow<Interaction> =
        source.interactions.filter { it !is FocusInteraction && it !is HoverInteraction }
}
