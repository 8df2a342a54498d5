package app.friday.core.usage

import kotlinx.serialization.Serializable

/**
 * Serializable aggregator state.
 *
 * - [days] holds the per-day accumulators.
 * - [screenOn], [keyguardShown], [resumed], [foreground], and [pendingEndMs] carry the
 *   device and activity state seen so far.
 * - [sessionStartMs] and [sessionPackage] describe the open session.
 *
 * [lastEventMs] is the time of the last processed event.
 */
@Serializable
data class AggregatorState(
	val days: List<DayAccumulator> = emptyList(),
	val screenOn: Boolean = true,
	val keyguardShown: Boolean = false,
	val resumed: List<ResumedActivity> = emptyList(),
	val foreground: String? = null,
	val sessionPackage: String? = null,
	val sessionStartMs: Long = 0L,
	val pendingEndMs: Long? = null,
	val lastEventMs: Long = 0L,
)
