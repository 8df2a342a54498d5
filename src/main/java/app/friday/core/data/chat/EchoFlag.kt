package app.friday.core.data.chat

/** Returns [flag] unchanged. */
private suspend fun echoFlag(flag: Boolean): Boolean = flag
