/*
 * Collects pairs of event-type mask and flags, and writes each one into the service's
 * accessibility info whenever either value differs.
 */
package app.friday.core.blocker

import android.accessibilityservice.AccessibilityServiceInfo

import kotlinx.coroutines.flow.FlowCollector

private class ServiceInfoUpdater(private val service: FridayAccessibilityService) :
    FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (types, flags) = value
        // When serviceInfo is null, the pair is dropped and not retried.
        service.serviceInfo?.let { info ->
            // Reassigns only when the mask or the flags actually change.
            if (info.eventTypes != types || info.flags != flags) {
                info.eventTypes = types
                info.flags = flags
                // Assigning the info back hands the edited values to the system.
                service.serviceInfo = info
            }
        }
    }
}
