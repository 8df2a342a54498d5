package app.friday.core.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.friday.core.config.ColorRole
import app.friday.core.config.GoalAccent

/**
 * The goal accent's UI colour: the picked hex adjusted onto the surface of
 * the [on] role. Null when [colour] does not parse.
 */
@Composable
public fun goalAccent(colour: String?, on: ColorRole): Color? {
    val target = FridayTheme.palette.target
    // The result is keyed on the palette target too, so a palette change recomputes the colour. A
    // null from a failed parse is cached as well.
    return remember(colour, on, target) {
        GoalAccent.parse(colour)?.let { accent ->
            // The goal accent is onto what it is drawn onto. The tiled row is
            // tile-over-ground, so lifting the accent toward the tile alone
            // undershoots the contrast contract on translucent tiles
            val surface = when (on) {
                // Both colours come from the same target, so the composite tracks palette changes.
                ColorRole.Tile -> target[ColorRole.Tile].over(target[ColorRole.Ground])
                else -> target[on]
            }
            Color(GoalAccent.onSurface(accent, surface).argb)
        }
    }
}
