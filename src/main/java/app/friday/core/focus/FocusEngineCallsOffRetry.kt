package app.friday.core.focus

/** Retries turning calls off. */
internal suspend fun FocusEngine.callsOffRetry() = retryCallsOff()
