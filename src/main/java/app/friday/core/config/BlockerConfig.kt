package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * The blocker's configuration, grouped into its sections. Every field has a default, so a
 * partial or empty serialized config still decodes.
 */
@Serializable
data class BlockerConfig(
    val emergency: BlockerEmergency = BlockerEmergency(),
    val lockNow: BlockerLockNow = BlockerLockNow(),
    val dailyLimit: BlockerDailyLimit = BlockerDailyLimit(),
    val schedule: BlockerSchedule = BlockerSchedule(),
    val ask: BlockerAsk = BlockerAsk(),
    val copy: BlockerCopy = BlockerCopy(),
    val motion: BlockerMotion = BlockerMotion(),
    /** Spring for the locked state; defaults to `jellyAngry`. */
    val lockedSpring: SpringId = SpringId("jellyAngry"),
    val setupSnoozeDays: Int = 7,
)
