/*
 * Suspending action that calls dismissFinished on the engine held by FocusScreens.
 */
package app.friday.feature.focus.screen

class DismissFinishedAction(private val screens: FocusScreens) {
    suspend operator fun invoke() { screens.engine.dismissFinished() }
}
