/*
 * Suspending action that calls closeSetup on the engine held by FocusScreens.
 */
package app.friday.feature.focus.screen

class CloseSetupAction(private val screens: FocusScreens) {
    suspend operator fun invoke() { screens.engine.closeSetup() }
}
