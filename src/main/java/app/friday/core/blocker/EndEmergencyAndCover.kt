/*
 * Ends the package's emergency first, then covers it if it is still in the foreground.
 */
package app.friday.core.blocker

internal suspend fun FridayAccessibilityService.endEmergencyAndCover(pkg: String) {
    engine.endEmergency(pkg)
    if (foreground == pkg) navigator.cover(pkg)
}
