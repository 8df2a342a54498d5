package app.friday.feature.screentime

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Easing for both fold and unfold.
internal val foldEase = CubicBezierEasing(0.3f, 0.9f, 0.3f, 1.0f)
private const val FOLD_MS = 500
private const val HOLD_AFTER_UNFOLD_MS = 800L

/**
 * [isCompact] switches at once; [progress] then animates to match.
 */
class FoldState(compact: Boolean) {
    /** 0 = expanded, 1 = folded. */
    val progress = Animatable(if (compact) 1f else 0f)

    var isCompact by mutableStateOf(compact)
        private set

    /** Until this time, [fold] does nothing. */
    private var holdUntilMs = 0L

    fun fold(scope: CoroutineScope, nowMs: Long) {
        // During a hold set by a held unfold, fold calls are dropped, not deferred.
        if (isCompact || nowMs < holdUntilMs) return
        isCompact = true
        scope.launch { progress.animateTo(1f, tween(FOLD_MS, easing = foldEase)) }
    }

    /** Expand. With [hold], [fold] is ignored for a short while afterwards. */
    fun unfold(
        scope: CoroutineScope,
        nowMs: Long,
        hold: Boolean = false,
    ) {
        // Set even when already expanded, so a held unfold always restarts the hold window.
        if (hold) holdUntilMs = nowMs + HOLD_AFTER_UNFOLD_MS
        if (!isCompact) return
        isCompact = false
        scope.launch { progress.animateTo(0f, tween(FOLD_MS, easing = foldEase)) }
    }

    /** Jump to [compact] without animation. */
    suspend fun snapTo(compact: Boolean) {
        isCompact = compact
        progress.snapTo(if (compact) 1f else 0f)
    }
}
