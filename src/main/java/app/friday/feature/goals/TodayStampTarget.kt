package app.friday.feature.goals

import androidx.compose.runtime.MutableState

/**
 * A true result leaves armedState untouched; an exception from onStamp skips disarming entirely.
 */
private suspend fun stampTodayTarget(onStamp: suspend () -> Boolean, armedState: MutableState<Boolean>) {
    // Disarm when the stamp was not accepted
    if (!onStamp()) armedState.value = false
}
