package app.friday.core.usage

/**
 * Reads usage events from the device.
 */
interface UsageEventSource {

    /**
     * Usage events recorded between [fromMs] and [toMs].
     */
    fun events(fromMs: Long, toMs: Long): List<UsageEvent>

    /**
     * The current number of device boots.
     */
    fun bootCount(): Int

    /** Number of event queries made so far. */
    val queryCount: Int
}
