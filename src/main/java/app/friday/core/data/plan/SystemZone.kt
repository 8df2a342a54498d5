package app.friday.core.data.plan

import java.time.ZoneId

// Supplies the system default time zone.
internal object SystemZone : () -> ZoneId { override fun invoke(): ZoneId = ZoneId.systemDefault() }
