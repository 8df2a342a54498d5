/*
 * Supplies the latest FocusNow as a StateFlow, null when none is set.
 */
package app.friday.core.blocker

import kotlinx.coroutines.flow.StateFlow

interface FocusSource {

    val now: StateFlow<FocusNow?>
}
