package app.friday.feature.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The sheet's open state: [expanded] flips at once, while [expansion]
 * animates (or snaps) toward it.
 */
@Stable class SheetState {
    /** 0 collapsed -> 1 expanded. */
    val expansion: Animatable<Float, AnimationVector1D> = Animatable(0f)
    var expanded by mutableStateOf(false)
        private set

    suspend fun setExpanded(value: Boolean, animated: Boolean = true) {
        // This is set before the animation suspends, so readers see the new target at once, even
        // if the animation is later cancelled.
        expanded = value
        val target = if (value) 1f else 0f
        if (animated) {
            // A newer call cancels this one mid-way, and expansion carries on from its current
            // value.
            expansion.animateTo(target, tween(SHEET_MS, easing = SheetEasing))
        } else {
            expansion.snapTo(target)
        }
    }

    internal companion object {
        /** How long the sheet takes to open or close, in milliseconds. */
        const val SHEET_MS = 500

        val SheetEasing = CubicBezierEasing(0.3f, 0.9f, 0.3f, 1f)
    }
}
