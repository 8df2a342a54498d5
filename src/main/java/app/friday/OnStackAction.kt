/*
 * Exposes the activity's onStack handler as a function that takes a position and a destination.
 */
package app.friday

import app.friday.nav.Destination

internal class OnStackAction(
    private val activity: MainActivity,
) : (Int, Destination) -> Unit {

    private fun onStack(
        activity: MainActivity,
        position: Int,
        destination: Destination
    ) = activity.onStack(position, destination)

    /**
     * Passes the held activity explicitly to the helper.
     */
    override fun invoke(position: Int, destination: Destination) = onStack(activity, position, destination)
}
