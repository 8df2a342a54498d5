/*
 * Suspending action that sends the reason fixed at construction to the engine's emergency call.
 */
package app.friday.feature.focus.screen

class EmergencyReasonAction(
    private val screens: FocusScreens,
    private val reason: String,
) {
    suspend operator fun invoke() { screens.engine.emergency(reason) }
}
