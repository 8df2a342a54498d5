package app.friday.feature.home

import android.graphics.Rect
import app.friday.core.character.TapOutcome
import app.friday.core.model.AppKey

/**
 * Home's callbacks, including the first-run affordances (see [FirstRunActions]):
 * [onSetUpBlocking] defaults to a no-op and [onOpenChat] to null.
 */
class HomeCallbacks(
    val onOpenHub: () -> Unit,
    val onOpenScreenTime: () -> Unit,
    val onLaunchApp: (DockApp, Rect) -> Unit,
    val onCharacterTap: (TapOutcome) -> Unit,
    val onQuiet: () -> Unit,
    val onBareAction: (BareAction) -> Unit,
    val onRoomAction: (isPaused: Boolean) -> Unit,
    val onTaskTap: (taskId: String) -> Unit,
    val onStubbornRelease: () -> Unit = {},
    val firstRun: FirstRunActions = FirstRunActions.None,
    val swipeLeftAction: String? = "phone",
    val swipeRightAction: String? = "camera",
    val onSwipeAction: (String) -> Unit = {},
    /** "Open tasks"; the [TasksWayIn] says why Home wants them. */
    val onOpenTasks: (TasksWayIn) -> Unit = {},
    val onDoubleTap: (() -> Unit)? = null,
    val onSetUpBlocking: () -> Unit = {},
    val onOpenChat: (() -> Unit)? = null,
    /** Open the app's own settings. */
    val onOpenSettings: () -> Unit = {},
    /**
     * Commit a dock drag-reorder: [ids] is the full dock order with the dragged
     * row moved from [from] to [to].
     */
    val onMoveDockApp: (ids: List<AppKey>, from: Int, to: Int, onCommitted: () -> Unit) -> Unit =
        { _, _, _, _ -> },
)
