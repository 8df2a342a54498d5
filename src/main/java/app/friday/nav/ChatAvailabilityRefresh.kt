package app.friday.nav

import app.friday.feature.talk.TalkViewModel

/**
 * Refreshes chat availability now, then hands over to the refresh that follows
 * reconnects.
 */
internal class ChatAvailabilityRefresh(private val talk: TalkViewModel) {
    /**
     * Called second, so the immediate refresh never waits behind the reconnect-driven one.
     */
    suspend operator fun invoke() {
        talk.refreshAvailability()
        talk.refreshAvailabilityOnReconnect()
    }
}
