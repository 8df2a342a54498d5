@file:JvmName("FridayAccessibilityServiceKt")

package app.friday.core.blocker

import android.accessibilityservice.AccessibilityServiceInfo
import android.view.accessibility.AccessibilityEvent

/// The event mask this service should listen to: window-state and window-list changes while a focus
/// cover is up, otherwise window-state changes while anything is watched or before the first snapshot.
internal fun eventTypesFor(snapshot: BlockerSnapshot, focus: FocusNow? = null): Int {
    // A null focus counts as not covering.
    val soon = focus != null && focus.covers
    return when {
        // Window-list changes are only listened to while a focus cover is up, and this case wins
        // over the watched check.
        soon -> AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED or AccessibilityEvent.TYPE_WINDOWS_CHANGED
        // Before the first snapshot the mask stays on even with nothing watched; 0 listens to no
        // events.
        !snapshot.initialized || snapshot.watched.isNotEmpty() -> AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
        else -> 0
    }
}

/// The service flags; interactive windows are only retrieved while a focus cover is up.
fun flagsFor(focus: FocusNow?): Int {
    // A null focus gets DEFAULT alone.
    val soon = focus != null && focus.covers
    return if (soon) AccessibilityServiceInfo.DEFAULT or AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS
        else AccessibilityServiceInfo.DEFAULT
}

private const val RECHECK_SLACK_MS = 150L
