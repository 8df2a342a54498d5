/*
 * Wraps a Compose state so its current value is read at each call.
 */
package app.friday.feature.focus.screen

import androidx.compose.runtime.State

internal class FocusScreensBodyReceiverRef(
    private val receiver: State<*>,
) {
    fun get(): Any? = receiver.value
}
