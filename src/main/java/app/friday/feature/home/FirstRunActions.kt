package app.friday.feature.home

/**
 * The current card's taps, bundled into one parameter instead of three.
 */
class FirstRunActions(
    val onAction: (FirstRunCard) -> Unit,
    val onDismiss: (FirstRunCard) -> Unit,
    val onSaveName: (String) -> Unit,
) {
    companion object {
        /**
         * Ignores every tap, so a card can render with no handlers wired.
         */
        val None = FirstRunActions(onAction = {}, onDismiss = {}, onSaveName = {})
    }
}
