/*
 * Suspending action that calls endByHold on the engine held by FocusScreens.
 */
package app.friday.feature.focus.screen

class EndByHoldAction(private val screens: FocusScreens) {
    suspend operator fun invoke() { screens.engine.endByHold() }
}
