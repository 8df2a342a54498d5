/*
 * Asks the activity's focus component to open setup from a given origin.
 */
package app.friday

import app.friday.core.focus.FocusOrigin

internal suspend fun openFocusSetup(activity: MainActivity, origin: FocusOrigin) {
    activity.focus.openSetup(origin)
}
