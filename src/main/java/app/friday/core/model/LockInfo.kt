/*
 * Lock description: summary text, plus optional end time in epoch milliseconds and app key.
 */
package app.friday.core.model

data class LockInfo(
    val summary: String,
    val untilEpochMillis: Long? = null,
    val key: AppKey? = null,
)
