package app.friday.feature.settings

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

import app.friday.core.config.ColorRole
import app.friday.core.config.FridayColor
import app.friday.core.config.ResolvedPalette
import app.friday.core.config.ThemeColorTokens

/**
 * The settings colours, parsed from the theme's colour tokens and its settings tokens.
 * They feed both the app-wide palette (as overrides) and the Material scheme of these screens.
 */
class SettingsColors private constructor(
    val page: FridayColor,
    val ink: FridayColor,
    val muted: FridayColor,
    val accent: FridayColor,
    val late: FridayColor,
    val card: FridayColor,
    val tile: FridayColor,
    val line: FridayColor,
    val edge: FridayColor,
    val field: FridayColor,
    val flash: FridayColor,
) {
    /**
     * Overlays a fixed set of roles on [base]: ink and muted reach the text and sheet text,
     * accent fills deep and body, PAGE fills ground and tint, FIELD fills tile, CARD fills
     * the button ink and the sheets. Every other role stays the base palette's.
     */
    fun palette(base: ResolvedPalette): ResolvedPalette =
        base.with(
            mapOf(
                ColorRole.Ink to ink,
                ColorRole.Muted to muted,
                ColorRole.Deep to accent,
                ColorRole.Body to accent,
                ColorRole.Ground to page,
                ColorRole.Tint to page,
                ColorRole.Tile to field,
                ColorRole.Late to late,
                ColorRole.BtnInk to card,
                ColorRole.Sheet to card,
                ColorRole.SheetInk to ink,
                ColorRole.SheetMuted to muted,
            ),
        )

    /**
     * The Material scheme these screens are built with, resolved from the same tokens
     * as the palette above.
     */
    fun scheme(): ColorScheme {
        // The locals shadow the properties of the same names, so `this.` is needed to reach the
        // parsed values. `line` has no local and is converted inline further down.
        val page = c(this.page)
        val ink = c(this.ink)
        val muted = c(this.muted)
        val card = c(this.card)
        val tile = c(this.tile)
        val field = c(this.field)
        val late = c(this.late)
        // Every slot is filled, so no Material default colour shows through on these screens.
        // Primary, secondary and tertiary all resolve to ink on card, so Material's accent roles
        // look the same here. A transparent surfaceTint keeps elevated surfaces from being tinted
        // toward primary.
        return darkColorScheme(
            primary = ink,
            onPrimary = card,
            primaryContainer = tile,
            onPrimaryContainer = ink,
            inversePrimary = tile,
            secondary = ink,
            onSecondary = card,
            secondaryContainer = tile,
            onSecondaryContainer = ink,
            tertiary = ink,
            onTertiary = card,
            tertiaryContainer = tile,
            onTertiaryContainer = ink,
            background = page,
            onBackground = ink,
            surface = page,
            onSurface = ink,
            surfaceVariant = field,
            onSurfaceVariant = muted,
            surfaceTint = Color.Transparent,
            inverseSurface = ink,
            inverseOnSurface = page,
            error = late,
            onError = card,
            errorContainer = tile,
            onErrorContainer = late,
            outline = muted,
            outlineVariant = c(line),
            scrim = Color.Black,
            surfaceBright = card,
            surfaceContainer = card,
            surfaceContainerHigh = card,
            surfaceContainerHighest = field,
            surfaceContainerLow = page,
            surfaceContainerLowest = page,
            surfaceDim = page,
        )
    }

    /**
     * The constructor is private, so `of` is the only way to get a SettingsColors, and each
     * instance has all eleven colours.
     */
    companion object {
        /**
         * Every token must be present and parse, or there are no settings colours at all.
         */
        fun of(colors: ThemeColorTokens?): SettingsColors? {
            // A null `colors` or a null `settings` block makes the settings tokens null, which
            // then fails the check below.
            val s = colors?.settings
            // `map` is inline, so `return null` leaves `of` itself. The first null token, or a
            // token that `parse` turns into null, gives no colours at all rather than a partial
            // set.
            val parsed =
                listOf(
                    colors?.page,
                    colors?.ink,
                    colors?.muted,
                    colors?.accent,
                    colors?.late,
                    s?.bg,
                    s?.button,
                    s?.line,
                    s?.edge,
                    s?.field,
                    s?.flash,
                ).map { token -> token?.let { FridayColor.parse(it) } ?: return null }
            // These indices follow the list order above, so reordering one means reordering the
            // other. Card comes from the settings `bg` token and tile from its `button` token.
            return SettingsColors(
                page = parsed[0],
                ink = parsed[1],
                muted = parsed[2],
                accent = parsed[3],
                late = parsed[4],
                card = parsed[5],
                tile = parsed[6],
                line = parsed[7],
                edge = parsed[8],
                field = parsed[9],
                flash = parsed[10],
            )
        }
    }
}

/** Our colour value as a Compose [Color]. */
fun c(color: FridayColor): Color = Color(color.value)

/** [c] in the receiver form the panes read it in. */
fun FridayColor.toComposeColor(): Color = c(this)

/** Null outside the settings tree; present inside a themed settings subtree. */
val LocalSettingsColors = staticCompositionLocalOf<SettingsColors?> { null }
