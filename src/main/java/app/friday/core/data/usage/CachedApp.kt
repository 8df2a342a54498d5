/*
 * Keeps one app's usage figures in a serializable form for the on-disk usage cache, mirroring
 * AppUsage field for field. toModel and of copy all six fields in the same order, so a field added
 * on one side must be added on the other.
 */
package app.friday.core.data.usage

import app.friday.core.model.AppUsage
import kotlinx.serialization.Serializable

/**
 * Disk mirror of [AppUsage]; persistence owns its own wire shape here.
 * [toModel]/[of] convert between them.
 */
@Serializable
data class CachedApp(
    val userSerial: Long,
    val packageName: String,
    val activeMs: Long,
    val opens: Int,
    val longestMs: Long,
    val hourSeconds: List<Int>,
) {
    /**
     * The arguments are positional, so their order must match AppUsage's constructor, or
     * same-typed fields such as activeMs and longestMs would swap.
     */
    fun toModel(): AppUsage =
        app.friday.core.model.AppUsage(
            userSerial,
            packageName,
            activeMs,
            opens,
            longestMs,
            hourSeconds,
        )

    companion object {
        fun of(app: AppUsage) =
            CachedApp(
                app.userSerial,
                app.packageName,
                app.activeMs,
                app.opens,
                app.longestMs,
                app.hourSeconds,
            )
    }
}
