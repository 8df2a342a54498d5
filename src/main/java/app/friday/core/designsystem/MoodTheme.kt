package app.friday.core.designsystem

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

import app.friday.core.config.ColorScheme
import app.friday.core.config.EmergencyConfig
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.config.NeutralsMode
import app.friday.core.config.ResolvedPalette

/** The palette of the active mood in the active scheme. The value object
 *  animates between palettes in place (see [AnimatedPalette]). */
val LocalFridayPalette = staticCompositionLocalOf<AnimatedPalette> {
    // Reading the palette outside a MoodTheme subtree throws.
    error("No MoodTheme in the composition")
}

/** The dark-theme preference [MoodTheme] was given (the OS one by default). */
val LocalFridayDarkTheme = staticCompositionLocalOf { false }

/** Whether status/navigation icons should be dark for the active palette and
 *  scheme, as seeded by [MoodTheme]. */
val LocalSystemBarDarkIcons = staticCompositionLocalOf { false }

/** The scheme actually shown for a mood given the OS dark/light preference.
 *
 *  A mood whose neutrals are Night is shown in the Night scheme whatever the
 *  OS preference; any other mood follows the OS. */
fun FridayConfig.schemeFor(mood: MoodId, darkTheme: Boolean): ColorScheme {
    val neutrals = presence.moods[mood]?.neutrals
    return when {
        // Night neutrals win over the OS preference, so this check must stay ahead of darkTheme. A
        // mood missing from presence.moods has null neutrals and follows the OS.
        neutrals == NeutralsMode.Night.id -> ColorScheme.Night
        darkTheme -> ColorScheme.Dark
        else -> ColorScheme.Light
    }
}

/**
 * Resolves the palette for [mood] on the OS light/dark preference and provides it
 * — plus the motion channel and, when [applySystemBars] is set, the window's
 * system-bar icon darkness — for its subtree. Falls back to the emergency
 * palette when the mood has none for the scheme.
 */
@Composable
fun MoodTheme(
    config: FridayConfig,
    mood: MoodId,
    darkTheme: Boolean = isSystemInDarkTheme(),
    applySystemBars: Boolean = true,
    content: @Composable () -> Unit,
) {
    val scheme = config.schemeFor(mood, darkTheme)
    // Keyed on scheme as well, so an OS light/dark switch re-resolves. A null lookup falls back to
    // the emergency mood's palette in the same scheme.
    val target = remember(config, mood, scheme) {
        config.palettes.resolveOrNull(mood, scheme)
            ?: EmergencyConfig.config.palette(EmergencyConfig.moodId, scheme)
    }
    // One value object per composition; each change of target animates it in place.
    val palette = remember { AnimatedPalette(target) }
    val tokens = config.tokens
    val motion = remember(tokens) { FridayMotion(tokens) }
    // A new target restarts this effect, cancelling any animation still running toward the old
    // one.
    LaunchedEffect(palette, target) { palette.animateTo(target) }

    if (applySystemBars) {
        // Icon darkness follows the target, not the animating palette, so it flips at once when
        // the mood changes.
        SystemBarIcons(SystemBars.darkIconsFor(target, scheme))
    }
    // One tap indication for the subtree, wrapped around the one already provided.
    val base = LocalIndication.current
    val indication = remember(base) { FridayIndication.around(base) }
    CompositionLocalProvider(
        LocalIndication provides indication,
        LocalFridayPalette provides palette,
        LocalFridayDarkTheme provides darkTheme,
        LocalFridayMotion provides motion,
        LocalSystemBarDarkIcons provides SystemBars.darkIconsFor(target, scheme),
        content = content,
    )
}
