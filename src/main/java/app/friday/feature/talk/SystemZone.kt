/*
 * Supplies the device's default time zone, read afresh on each call.
 */
package app.friday.feature.talk

import java.time.ZoneId

val SystemZone: () -> ZoneId = { ZoneId.systemDefault() }
