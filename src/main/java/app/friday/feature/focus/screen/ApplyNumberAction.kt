/*
 * Wraps FocusScreens.applyNumber as a no-argument function returning Unit, usable as a callback.
 */
package app.friday.feature.focus.screen

class ApplyNumberAction(private val screens: FocusScreens) : () -> Unit {
    override operator fun invoke() = screens.applyNumber()
}
