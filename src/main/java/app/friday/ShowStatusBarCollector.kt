/*
 * Adapts a Boolean collector to take prefs values and forwards each one's status bar setting.
 */
package app.friday

import app.friday.core.data.prefs.Prefs

import kotlinx.coroutines.flow.FlowCollector

internal class ShowStatusBarCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null or non-Prefs value fails the cast.
        collector.emit((value as Prefs).showStatusBar)
    }
}
