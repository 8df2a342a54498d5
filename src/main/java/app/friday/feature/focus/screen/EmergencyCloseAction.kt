/*
 * Suspending action that passes false to the engine's showEmergency through FocusScreens.
 */
package app.friday.feature.focus.screen

class EmergencyCloseAction(private val screens: FocusScreens) {
    suspend operator fun invoke() { screens.engine.showEmergency(false) }
}
