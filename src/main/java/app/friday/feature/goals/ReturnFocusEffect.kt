package app.friday.feature.goals

import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos

/**
 * After one frame, moves focus to the field keyed by [returnTo] and then calls [returned].
 * Does nothing when [returnTo] or [page] is null.
 */
internal suspend fun returnFocusEffect(
	returnTo: String?,
	page: GoalPageUi?,
	actions: GoalPageActions,
	returned: State<() -> Unit>,
) {
	// Both guards return before the frame wait, so nothing is focused or reported.
	val to = returnTo ?: return
	if (page == null) return
	// Waits one frame so the target field exists before focus moves to it.
	withFrameNanos {}
	// A failed focus request is swallowed so returned still runs.
	runCatching { actions.focus.of(to).requestFocus() }
	returned.value()
}
