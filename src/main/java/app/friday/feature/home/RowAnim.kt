package app.friday.feature.home

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One row's slice of a toggle — its own holder so a tick invalidates this
 * row alone. The flag drives the check's draw; [leave] is the departing
 * row's progress out.
 */
@Stable class RowAnim {
    var ticked by mutableStateOf(false)
    /**
     * Float state keeps per-frame writes unboxed. It starts at 0, with no progress out yet.
     */
    var leave by mutableFloatStateOf(0f)
    /** The row's entrance, 0 to 1: scale and fade in, with its [EntrySpec.drop]. */
    val enter = Animatable(0f)
    var leaving = false
}
