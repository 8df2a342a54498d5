package app.friday.feature.drawer

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * The A-Z rail's interaction state: the touch position, the active slot
 * (-1 when none) and the wave and bubble animations.
 */
class AzState {
    /**
     * Compose snapshot state, so reads during composition recompose on change.
     */
    var touchY by mutableFloatStateOf(0f)
    /**
     * -1 means no slot is active. Any other value is a slot index.
     */
    var active by mutableIntStateOf(-1)

    /** Animated wave progress. */
    val wave = Animatable(0f)

    /** Animated bubble progress. */
    val bubble = Animatable(0f)
}
