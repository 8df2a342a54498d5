/*
 * Turns each incoming grant request into navigation to the locks settings section, marked as being
 * for focus.
 */
package app.friday

import app.friday.feature.focus.screen.GrantRequest
import app.friday.nav.Destination

import kotlinx.coroutines.flow.FlowCollector

internal class GrantRequestCollector(
    private val activity: MainActivity,
) : FlowCollector<GrantRequest> {

    private fun handleGrant(request: GrantRequest) {
        // Opens the locks settings for the requested grant.
        activity.grantPageIndex = null
        // The grant page index is cleared before the new destination is set, and the request's
        // disclosure becomes the setup value.
        activity.openRequest.value = Destination.Settings(
            section = "locks",
            setup = request.disclosure,
            forFocus = true,
        )
    }

    override suspend fun emit(value: GrantRequest) = handleGrant(value)
}
