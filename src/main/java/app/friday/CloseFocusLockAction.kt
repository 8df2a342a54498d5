/*
 * Wraps the activity's focus-lock close as a no-argument function value.
 */
package app.friday

internal class CloseFocusLockAction(
    private val activity: MainActivity,
) : () -> Unit {

    private fun closeFocusLock() = activity.closeFocusLock()

    override fun invoke() = closeFocusLock()
}
