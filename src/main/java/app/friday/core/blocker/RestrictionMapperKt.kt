package app.friday.core.blocker

import android.content.Context
import android.text.format.DateFormat
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.model.AppKey
import app.friday.core.model.AppRestriction
import app.friday.core.notifications.NotificationCounts
import app.friday.core.notifications.PackageUser
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.TimeFormat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.first

class RestrictionMapper @Inject constructor(
    private val config: ConfigRepository,
    private val prefs: PrefsRepository,
    private val notifications: NotificationCounts,
    @ApplicationContext private val context: Context,
) {
    /** The restriction shown for an app: the notifications card when nothing restricts it,
     *  the daily-limit status when an open app has a limit, otherwise the lock copy. */
    suspend fun map(
        state: LockState?,
        rule: BlockRule? = null,
        activeMs: Long = 0,
        key: AppKey? = null,
    ): AppRestriction? {
        // With no state or an unrestricted open state, only the notifications card can show, and
        // it may be null.
        if (state == null || (state is LockState.Open && !hasRestriction(state)))
            return notificationRestriction(key)
        val blockerConfig = config.config.value.presence.blocker
        val limit = rule?.dailyTimeMin
        if (state is LockState.Open && limit != null) {
            // Minutes truncate. For example, activeMs 1_500_000 with limit 30 gives n "25" and dur
            // "30m".
            val values = mapOf("n" to (activeMs / MILLIS_PER_MINUTE).toString(), "dur" to "${limit}m")
            // Only {n} and {dur} are replaced. A missing "limitStatus" label throws.
            val text = Regex("""\{(n|dur)\}""").replace(blockerConfig.copy.labels.getValue("limitStatus")) { values.getValue(it.groupValues[1]) }
            // With limit 30 and warnRatio 0.8, question turns true from 1_440_000 ms, which is 24
            // minutes.
            return AppRestriction(
                summary = text,
                // Warn once the active time reaches the configured share of the limit.
                warning = activeMs >= limit * MILLIS_PER_MINUTE * blockerConfig.dailyLimit.warnRatio,
            )
        }
        // A locked app never shows the notifications card. An open restricted app without a limit
        // prefers it.
        val notification = if (state is LockState.Open) notificationRestriction(key) else null
        // The user's 24-hour preference wins. When it is null, the system setting applies.
        return notification ?: mapRestriction(
            state,
            config.config.value.presence.blocker.copy.labels,
            TimeFormat(ZoneId.systemDefault(), prefs.prefs.first().use24Hour ?: DateFormat.is24HourFormat(context)),
        )
    }

    /** The new-notifications card for [key]'s package; null when there is no key or nothing waiting. */
    private fun notificationRestriction(key: AppKey?): AppRestriction? {
        // A missing key, or a package with no entry, counts as zero.
        val n = key?.let { notifications.state.value[PackageUser(it.packageName, it.userSerial)] ?: 0 } ?: 0
        if (n == 0) return null
        val text = config.config.value.presence.blocker.copy.labels
            .getValue("newNotifications").replace("{n}", n.toString())
        return AppRestriction(text, null, false, false)
    }
}
