package app.friday.feature.lock

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

/** Optional recomposition probe; when provided, [LockProbe] reports its name after every composition. */
val LocalLockRecompositionProbe = staticCompositionLocalOf<((String) -> Unit)?> { null }

@Composable
fun LockProbe(name: String) {
	val probe = LocalLockRecompositionProbe.current
	if (probe != null) {
		// Keyed on probe and name so the same callback is reused; SideEffect calls it after each
		// successful composition.
		val hit = remember(probe, name) { { probe(name) } }
		SideEffect(hit)
	}
}
