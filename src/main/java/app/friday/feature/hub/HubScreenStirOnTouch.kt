package app.friday.feature.hub

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

import app.friday.core.designsystem.art.SceneMotion

/**
 * A touch stirs the figure *and passes through*: it is not consumed. The row still opens its task.
 */
internal fun Modifier.stirOnTouch(motion: SceneMotion): Modifier = pointerInput(motion) {
    awaitEachGesture {
        // Also fires when a child has already consumed the press, so the row's own click still
        // works.
        awaitFirstDown(requireUnconsumed = false)
        motion.stir()
    }
}
