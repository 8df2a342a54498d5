package app.friday.feature.focus.page

import androidx.compose.foundation.gestures.BringIntoViewSpec

/**
 * Bring-into-view rule that keeps the target clear of the button at the bottom of the viewport;
 * the distance itself comes from [FocusScrollRule].
 */
class ClearOfButton(private val bottomPx: Float) : BringIntoViewSpec {
    /**
     * Compose's offset, size and viewport pass straight to the shared rule, along with bottomPx.
     */
    override fun calculateScrollDistance(offset: Float, size: Float, viewport: Float) =
        FocusScrollRule.distance(offset, size, viewport, bottomPx)
}
