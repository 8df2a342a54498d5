package app.friday.feature.hub

import java.time.LocalTime

/**
 * Default summary times in HubUi: 7:00 wake, 23:00 wind-down.
 */
internal val DEFAULT_WAKE: LocalTime = LocalTime.of(7, 0)
internal val DEFAULT_WIND_DOWN: LocalTime = LocalTime.of(23, 0)
