package app.friday.core.designsystem.components

import app.friday.core.config.ColorRole

/** The three button styles, each with its label color role. */
internal enum class ButtonKind(public val label: ColorRole) {
    Primary(ColorRole.BtnInk),
    Secondary(ColorRole.Ink),
    /**
     * Keeps the secondary style but labels in the Late role.
     */
    SecondaryDanger(ColorRole.Late),
}
