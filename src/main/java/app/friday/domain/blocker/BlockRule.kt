package app.friday.domain.blocker

import java.time.Instant

/**
 * Every limiting mechanic the blocker offers, applied to one package. A null field means that mechanic
 * is off, so a rule can carry any subset: just [windows], just a [dailyTimeMin], or any combination.
 */
data class BlockRule(
    val packageName: String,
    /** Off-limits right now, until this instant; null when nothing is locked. */
    val lockNow: LockNow? = null,
    /** Daily time limit in minutes; null when this app has none. */
    val dailyTimeMin: Int? = null,
    /** Daily open limit; null when this app has none. */
    val dailyOpens: Int? = null,
    val windows: List<BlockWindow> = emptyList(),
    val createdAt: Instant = Instant.EPOCH,
    val updatedAt: Instant = createdAt,
)
