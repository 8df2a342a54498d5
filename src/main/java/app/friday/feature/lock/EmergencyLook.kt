package app.friday.feature.lock

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.components.TextFieldColors

/**
 * How the emergency hold looks: the hold button's colours and the colours of the field beside it.
 */
class EmergencyLook(
    val holdFill: ColorRole,
    val holdInk: ColorRole,
    val holdProgress: ColorRole,
    val field: TextFieldColors = TextFieldColors(),
) {
    /**
     * Both presets use the same label ink. Painted draws the progress in that ink too, so it
     * contrasts with the Late fill.
     */
    companion object {
        /** [field] stays on its defaults. */
        val Plain = EmergencyLook(
            holdFill = ColorRole.Deep,
            holdInk = ColorRole.BtnInk,
            holdProgress = ColorRole.Ink,
        )

        /** The field's border takes the tile colour. */
        val Painted = EmergencyLook(
            holdFill = ColorRole.Late,
            holdInk = ColorRole.BtnInk,
            holdProgress = ColorRole.BtnInk,
            field = TextFieldColors(ring = ColorRole.Tile),
        )
    }
}
