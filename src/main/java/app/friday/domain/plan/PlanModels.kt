package app.friday.domain.plan

import java.time.LocalTime

/** Wall-clock text → time, or null when it doesn't parse. */
internal fun clock(value: String): LocalTime? =
    runCatching { LocalTime.parse(value) }.getOrNull()
