/*
 * Suspending action that forwards each call to FocusScreens.begin and returns nothing.
 */
package app.friday.feature.focus.screen

class BeginAction(private val screens: FocusScreens) {
    suspend operator fun invoke() { screens.begin() }
}
