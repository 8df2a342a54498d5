/*
 * Forwards only each emitted value's use24Hour flag downstream; any non-Prefs value fails the cast
 * with ClassCastException.
 */
package app.friday.feature.tasks

import app.friday.core.data.prefs.Prefs

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
internal class Use24HourCollector<T>(private val collector: FlowCollector<Boolean?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as Prefs).use24Hour)
    }
}
