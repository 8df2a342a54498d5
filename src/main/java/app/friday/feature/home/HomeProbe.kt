package app.friday.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Seam that lets a test observe, from outside the composition, every recomposition of each Home
 * region.
 *
 * The probe key is notified after a region that calls [HomeProbe] has recomposed. A key that is no
 * longer delivered means Compose skipped that region this recomposition. `null` means no probe.
 */
val LocalHomeRecompositionProbe = staticCompositionLocalOf<((key: String) -> Unit)?> { null }

/**
 * Fires [name] when the enclosing region recomposes. The callback is remembered per probe and
 * name, so the same lambda is handed to [SideEffect] until either changes.
 */
@Composable
internal fun HomeProbe(name: String) {
    // Reading the local here runs on every composition; when no probe is provided, nothing is
    // remembered or scheduled.
    val probe = LocalHomeRecompositionProbe.current
    if (probe != null) {
        // Keyed on both, so a new probe or name gets a fresh lambda.
        val onComposed = remember(probe, name) { { probe(name) } }
        // The probe fires only after a composition is applied.
        SideEffect(onComposed)
    }
}
