package app.friday.core.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

import app.friday.core.config.ResolvedPalette

/**
 * Re-skins everything rendered beneath it by tweening its palette toward [target] (a null
 * target just renders the enclosing palette).
 *
 * [instant] snaps rather than eases.
 */
@Composable
fun ScenePalette(
    target: ResolvedPalette?,
    durationMs: Int = 900,
    instant: Boolean = false,
    content: @Composable () -> Unit,
) {
    val enclosing = LocalFridayPalette.current
    // Keyed only on whether a target exists; the effect below moves it toward later targets.
    val own = remember(target == null) { target?.let { AnimatedPalette(it) } }
    // A new target restarts this effect, which cancels the running tween so the palette heads for
    // the latest goal.
    LaunchedEffect(own, target) {
        val anim = own ?: return@LaunchedEffect
        val goal = target ?: return@LaunchedEffect
        when {
            instant -> anim.snapTo(goal)
            // The default duration uses the palette's own animation defaults.
            durationMs == 900 -> anim.animateTo(goal)
            else -> anim.animateTo(goal, durationMs, durationMs)
        }
    }
    // With a null target, own is null and descendants keep the enclosing palette.
    CompositionLocalProvider(LocalFridayPalette provides (own ?: enclosing), content = content)
}
