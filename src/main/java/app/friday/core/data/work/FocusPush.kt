package app.friday.core.data.work

private const val TAG = "FocusPush"

private const val OK = "ok"
private const val INVALID = "invalid_command"
private const val SERVER_ERROR = "server_error"
/**
 * Unlike the other codes here, these two are visible outside this file.
 */
const val TASK_NOT_FOUND = "task_not_found"
const val FOCUS_IN_FUTURE = "focus_in_future"
private const val TOO_LARGE_STATUS = 413
private const val INVALID_STATUS = 422
private const val SERVER_ERRORS = 500
private const val TOO_LARGE = "too_large"
private const val OP_ID = "op_id"
private const val TASK_ID = "task_id"
