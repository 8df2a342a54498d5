package app.friday.core.data.chat

import java.time.Duration

// Timeouts and poll intervals for the chat round trip.
data class ChatTimings(
    val sendTimeoutMs: Long = 30_000L,
    val pollMs: Long = 1_500L,
    val pollMaxMs: Long = 60_000L,
    val pendingPollMs: Long = 1_000L,
    val pendingFastMs: Long = 22_000L,
    val pendingMaxMs: Long = 92_000L,
    val pendingStepMaxMs: Long = 8_000L,
    val availabilityGap: Duration = Duration.ofMinutes(15),
)
