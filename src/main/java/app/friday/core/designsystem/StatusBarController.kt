/*
 * Lets callers hide or show the status bar without handling a window themselves.
 */
package app.friday.core.designsystem

interface StatusBarController {
    fun setHidden(hidden: Boolean)
}
