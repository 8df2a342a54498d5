/*
 * Resets hold progress and clears the away value, then sets setup from the origin through
 * initialSetup, or to null when there is none.
 */
package app.friday.feature.focus.screen

import app.friday.core.focus.FocusOrigin

internal class SetupUpdater(private val screens: FocusScreens) {
  suspend operator fun invoke(origin: FocusOrigin?) {
    screens.holdProgress.floatValue = 0f
    screens.away.value = null
    screens.setup.value = origin?.let { screens.initialSetup(it) }
  }
}
