/*
 * Runs coverAndCheck for a package only while it is the foreground one.
 */
package app.friday.core.blocker

internal fun FridayAccessibilityService.coverIfForeground(pkg: String) {
    if (foreground == pkg) coverAndCheck(pkg)
}
