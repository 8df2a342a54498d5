package app.friday.core.data.chat

import kotlinx.coroutines.flow.Flow

/**
 * Whether the device is online, observed live and as a snapshot. Unknown
 * connectivity counts as offline.
 */
interface OnlineState {
    /** Stream of the current online state. */
    val online: Flow<Boolean>

    /** Synchronous snapshot of the current online state. */
    fun isOnline(): Boolean
}
