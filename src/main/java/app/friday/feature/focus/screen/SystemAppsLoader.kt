/*
 * When on, looks up the settings and dialer packages on the IO dispatcher and stores them as
 * SystemApps; when off, sets the value to null.
 */
package app.friday.feature.focus.screen

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SystemAppsLoader(private val screens: FocusScreens) {
  suspend operator fun invoke(on: Boolean) {
    screens.systemApps.value = if (on) {
      withContext(Dispatchers.IO) {
        FocusScreens.SystemApps(
          screens.settingsPackage(),
          screens.dialerPackage(),
        )
      }
    } else {
      null
    }
  }
}
