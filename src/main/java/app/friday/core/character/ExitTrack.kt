/*
 * Evaluates one exit value at time t. It finds the leg that contains t, then eases from that leg's
 * start value to its end value. Both values are resolved from the hold and the slide.
 */
package app.friday.core.character

import androidx.compose.animation.core.Easing
import androidx.compose.ui.util.lerp

/**
 * One animated value of an exit, keyed along its timeline.
 */
class ExitTrack(
    private val start: ExitValue,
    private val easing: Easing,
    private vararg val keys: ExitKey,
) {
    fun at(t: Float, hold: Float, slideDp: Float): Float {
        // Find the first key not yet passed; the last key always closes the
        // final leg.
        var leg = 0
        while (leg < keys.lastIndex && t >= keys[leg].time) leg++
        val to = keys[leg]

        val from: Float
        val sinceKey: Float
        if (leg == 0) {
            from = start.at(hold, slideDp)
            sinceKey = 0f
        } else {
            from = keys[leg - 1].value.at(hold, slideDp)
            sinceKey = keys[leg - 1].time
        }

        // With keys at 0.4 and 1.0 and t=0.7, leg 1 runs from the first key's value, and the
        // fraction is 0.3/0.6=0.5.
        return lerp(from, to.value.at(hold, slideDp), easing.transform((t - sinceKey) / (to.time - sinceKey)))
    }
}
