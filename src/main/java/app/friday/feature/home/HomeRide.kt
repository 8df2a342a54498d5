package app.friday.feature.home

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue

/**
 * The assistant line's view transform: where it rides the drawer edge.
 *
 * While the line is unmeasured ([line] is NaN) or the height is not positive, both [ride] and
 * [lift] are zero.
 */
class HomeRide(private val drawer: DrawerState) {
    var height = 0f
    var scroll: ScrollState? = null
    /**
     * Only line is observable state; height is a plain field.
     */
    var line by mutableFloatStateOf(Float.NaN)

    fun lineOnScreen(): Float = line - (scroll?.value ?: 0)

    fun edge(density: Float): Float =
        drawer.offsetPx(height) + DrawerBand.height(height, density)

    fun ride(density: Float): Float {
        val line = lineOnScreen()
        // Guards against an unmeasured line or an unlaid-out height.
        if (line.isNaN() || height <= 0f) return 0f
        return DrawerBand.ride(line, edge(density))
    }

    fun lift(density: Float): Float {
        val line = lineOnScreen()
        if (line.isNaN() || height <= 0f) return 0f
        return DrawerBand.lift(line, edge(density), density)
    }
}
