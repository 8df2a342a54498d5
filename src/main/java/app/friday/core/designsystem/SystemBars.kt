package app.friday.core.designsystem

import android.view.View
import android.view.Window

import androidx.core.view.WindowCompat

import app.friday.core.config.ColorRole
import app.friday.core.config.ColorScheme
import app.friday.core.config.FridayColor
import app.friday.core.config.ResolvedPalette

/**
 * Outside Night, a Ground of luminance 0.5 gives dark icons and 0.1 keeps light ones.
 */
object SystemBars {
    /**
     * Where the perceived background turns light enough to flip the bars' icons to the dark
     * variant.
     */
    private const val LUMINANCE_CROSSOVER = 0.179

    /**
     * The bars' icon demand for a backdrop, judged by the brightness of its Ground colour;
     * Night never asks for dark icons.
     */
    fun darkIconsFor(target: ResolvedPalette, scheme: ColorScheme): Boolean =
        scheme != ColorScheme.Night &&
            target[ColorRole.Ground].luminance() > LUMINANCE_CROSSOVER

    /**
     * A light appearance means dark icons; status and navigation bars always get the same setting.
     */
    fun apply(window: Window, view: View, darkIcons: Boolean) {
        val ctrl = WindowCompat.getInsetsController(window, view)
        ctrl.isAppearanceLightStatusBars = darkIcons
        ctrl.isAppearanceLightNavigationBars = darkIcons
    }
}
