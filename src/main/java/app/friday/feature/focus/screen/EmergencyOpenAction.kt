/*
 * Suspending action that passes true to the engine's showEmergency through FocusScreens.
 */
package app.friday.feature.focus.screen

class EmergencyOpenAction(private val screens: FocusScreens) {
    suspend operator fun invoke() { screens.engine.showEmergency(true) }
}
