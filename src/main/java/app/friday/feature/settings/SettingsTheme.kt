package app.friday.feature.settings

import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.luminance

import app.friday.core.config.ColorRole
import app.friday.core.config.ResolvedPalette
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.SceneBarIcons
import app.friday.core.designsystem.ScenePalette

/**
 * Relative luminance runs from 0 to 1; grounds below this midpoint count as dark.
 */
private const val DARK_LUMINANCE = 0.5f

/**
 * Material has more text roles than FridayType, so several neighbouring roles share one style.
 */
val SettingsTypography = Typography(
    displayLarge = FridayType.display,
    displayMedium = FridayType.headline,
    displaySmall = FridayType.headline,
    headlineLarge = FridayType.headline,
    headlineMedium = FridayType.title,
    headlineSmall = FridayType.title,
    titleLarge = FridayType.title,
    titleMedium = FridayType.titleSmall,
    titleSmall = FridayType.body,
    bodyLarge = FridayType.body,
    bodyMedium = FridayType.bodySmall,
    bodySmall = FridayType.bodySmall,
    labelLarge = FridayType.label,
    labelMedium = FridayType.caption,
    labelSmall = FridayType.caption,
)

/**
 * Themes the settings sheet. With [colors] null the colour scheme is derived from the scene's
 * target palette; non-null [colors] supply their own scheme and palette.
 */
@Composable
internal fun SettingsTheme(colors: SettingsColors? = null, content: @Composable () -> Unit) {
    val target = FridayTheme.palette.target
    // Keyed on both inputs, so a new target palette or new colors rebuilds the scheme.
    val scheme = remember(target, colors) { colors?.scheme() ?: schemeOf(target) }
    // Stays null without explicit colours and goes to ScenePalette unchanged.
    val palette = remember(target, colors) { colors?.palette(target) }
    ScenePalette(palette) {
        // With explicit colours the system bar icons are drawn light.
        if (colors != null) SceneBarIcons(darkIcons = false)
        // Provided even when null, so nested reads get this sheet's value instead of an outer one.
        CompositionLocalProvider(LocalSettingsColors provides colors) {
        MaterialTheme(colorScheme = scheme, typography = SettingsTypography) {
            // Wrap the current indication so every press inside the sheet uses FridayIndication.
            val ripple = LocalIndication.current
            // Rebuilt only when the outer indication changes, keeping one instance across
            // recompositions.
            val indication = remember(ripple) { FridayIndication.around(ripple) }
            CompositionLocalProvider(LocalIndication provides indication, content = content)
        }
        }
    }
}

// Maps the palette's colour roles onto a Material colour scheme.
internal fun schemeOf(palette: ResolvedPalette): ColorScheme {
    fun of(role: ColorRole): Color = c(palette[role])

    val ground = of(ColorRole.Ground)
    val ink = of(ColorRole.Ink)
    val muted = of(ColorRole.Muted)
    val sheet = of(ColorRole.Sheet)
    val soft = of(ColorRole.Soft)
    val deep = of(ColorRole.Deep)
    val btnInk = of(ColorRole.BtnInk)
    val sheetFaint = of(ColorRole.SheetFaint)
    // A palette has no "isDark"; the ground's luminance decides which base scheme to start from.
    val dark = ground.luminance() < DARK_LUMINANCE
    // For example, a #202020 ground has a luminance of about 0.01, so the dark scheme is the base.
    val base = if (dark) darkColorScheme() else lightColorScheme()
    // Raised containers: the tile composited over the ground when dark, the sheet otherwise.
    val raised = if (dark) of(ColorRole.Tile).compositeOver(ground) else sheet
    // Slots not listed keep the base scheme's values, so the dark or light choice still matters
    // for them.
    return base.copy(
        primary = ink,
        onPrimary = btnInk,
        primaryContainer = soft,
        onPrimaryContainer = deep,
        inversePrimary = deep,
        secondary = deep,
        onSecondary = ground,
        secondaryContainer = soft,
        onSecondaryContainer = ink,
        tertiary = deep,
        onTertiary = ground,
        background = ground,
        onBackground = ink,
        surface = ground,
        onSurface = ink,
        surfaceVariant = sheetFaint,
        onSurfaceVariant = muted,
        surfaceTint = ink,
        inverseSurface = ink,
        inverseOnSurface = ground,
        outline = muted,
        outlineVariant = of(ColorRole.Event),
        error = of(ColorRole.Late),
        onError = btnInk,
        scrim = Color.Black,
        surfaceBright = sheet,
        surfaceContainer = ground,
        surfaceContainerHigh = raised,
        surfaceContainerHighest = raised,
        surfaceContainerLow = sheetFaint,
        surfaceContainerLowest = ground,
        surfaceDim = ground,
    )
}

// Switch colours taken from the current Material scheme; icon and disabled colours keep their defaults.
@Composable
internal fun settingsSwitchColors(): SwitchColors {
    val s = MaterialTheme.colorScheme
    // Reads the enclosing MaterialTheme, so the switch follows the palette only when called inside
    // SettingsTheme.
    return SwitchDefaults.colors(
        checkedThumbColor = s.onPrimary,
        checkedTrackColor = s.primary,
        checkedBorderColor = s.primary,
        uncheckedThumbColor = s.onSurfaceVariant,
        uncheckedTrackColor = s.surface,
        uncheckedBorderColor = s.onSurfaceVariant,
    )
}
