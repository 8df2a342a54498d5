package app.friday.core.designsystem.components

import app.friday.core.config.ColorRole

/**
 * The semantic colors of a choice chip: which [ColorRole] paints the resting
 * pill, its label, the selected fill, and the selected label.
 */
data class ChoiceChipColors(
    val pill: ColorRole,
    val label: ColorRole,
    val selectedFill: ColorRole,
    val selectedLabel: ColorRole,
) {
    /**
     * Both presets invert on selection: the selected fill takes the label's ink role and the
     * selected label takes the surface role, e.g. Sheet fills with SheetInk and labels with Sheet.
     */
    companion object {
        /** The default chip colors. */
        val default = ChoiceChipColors(
            pill = ColorRole.Tile,
            label = ColorRole.Muted,
            selectedFill = ColorRole.Ink,
            selectedLabel = ColorRole.BtnInk,
        )

        /** The same selection semantics pointed at the sheet roles. */
        val sheet = ChoiceChipColors(
            pill = ColorRole.SheetFaint,
            label = ColorRole.SheetInk,
            selectedFill = ColorRole.SheetInk,
            selectedLabel = ColorRole.Sheet,
        )
    }
}
