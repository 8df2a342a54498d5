package app.friday.core.focus

/** Runs the engine's check. */
internal suspend fun FocusEngine.switchOnCheck() = check()
