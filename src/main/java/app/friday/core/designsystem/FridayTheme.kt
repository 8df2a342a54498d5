/*
 * Reads the palette, dark-theme flag and motion tokens from their composition locals, so each
 * getter can only be called during composition.
 */
package app.friday.core.designsystem

import androidx.compose.runtime.Composable

/** Convenient access to the current design tokens. */
object FridayTheme {
    val palette: AnimatedPalette
        @Composable get() = LocalFridayPalette.current
    val darkTheme: Boolean
        @Composable get() = LocalFridayDarkTheme.current
    val motion: FridayMotion
        @Composable get() = LocalFridayMotion.current
}
