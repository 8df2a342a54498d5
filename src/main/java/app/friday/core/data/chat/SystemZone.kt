/*
 * Supplies the JVM's default time zone, read again on each call.
 */
package app.friday.core.data.chat

import java.time.ZoneId

private object SystemZone : () -> ZoneId {
    override fun invoke(): ZoneId = ZoneId.systemDefault()
}
