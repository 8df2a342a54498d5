package app.friday.core.data.chat

import java.time.ZoneId

// Supplies the system default time zone.
private object SystemZone : () -> ZoneId {
    /**
     * Reads the default zone on every call, so a changed default takes effect.
     */
    override fun invoke(): ZoneId = ZoneId.systemDefault()
}
