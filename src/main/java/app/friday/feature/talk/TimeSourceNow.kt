/*
 * Wraps a TimeSource as a function returning its current instant.
 */
package app.friday.feature.talk

import app.friday.core.common.TimeSource
import java.time.Instant

val TimeSourceNow: (TimeSource) -> () -> Instant = { timeSource -> { timeSource.now() } }
