/*
 * Suspending action that forwards each call to FocusScreens.markDone and returns nothing.
 */
package app.friday.feature.focus.screen

class MarkDoneAction(private val screens: FocusScreens) {
    suspend operator fun invoke() { screens.markDone() }
}
