package app.friday.core.designsystem.components

import app.friday.core.config.ColorRole

/**
 * The colour roles a text field draws with.
 */
class TextFieldColors(
    val ink: ColorRole = ColorRole.Ink,
    val muted: ColorRole = ColorRole.Muted,
    val ring: ColorRole = ColorRole.Deep,
    val ringAlpha: Float = 1f,
    val fill: ColorRole? = null,
) {
    /**
     * Sheet fields draw ink and ring in the same role, the ring at half alpha, with no fill.
     */
    companion object {
        /** Preset for fields drawn on a sheet. */
        val sheet = TextFieldColors(
            ink = ColorRole.SheetInk, muted = ColorRole.SheetMuted,
            ring = ColorRole.SheetInk, ringAlpha = .5f, fill = null,
        )
    }
}
