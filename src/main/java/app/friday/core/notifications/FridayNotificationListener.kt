package app.friday.core.notifications

import android.app.NotificationManager
import android.content.ComponentName
import android.os.SystemClock
import android.os.UserManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.content.edit
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

// Notification listener: feeds NotificationCounts and the urgent line, and enforces
// NotificationHold by snoozing notifications while a hold is live. The keys it snoozed
// are kept in SharedPreferences so they survive a process restart.
@AndroidEntryPoint
class FridayNotificationListener : Hilt_FridayNotificationListener(), NotificationHold.Holder {

    @Inject lateinit var counts: NotificationCounts
    @Inject lateinit var hold: NotificationHold

    /** Guards the held-set read-modify-write: posted callbacks and the end edge are
     * two threads, and a lost update would un-track a snoozed notification. */
    private val heldLock = Any()

    override fun onListenerConnected() {
        // Counts are rebuilt fresh on every (re)connection from activeNotifications,
        // so no badge carries what the listener may have missed.
        rebuild(currentRanking)
        // Last: holdActive() snoozes, and counts must already be honest at that point.
        hold.attach(this)
    }

    // The hold's enforcement for notifications posted after begin(); holdActive() sweeps
    // what was already posted. The two together are the hold.
    override fun onNotificationPosted(sbn: StatusBarNotification?, rankingMap: RankingMap?) {
        // The plan is read once, so one notification is judged against a single plan even if end()
        // clears it meanwhile.
        hold.plan?.let { live -> sbn?.let { holdOne(it, live) } }
        rebuild(rankingMap)
    }

    // NotificationHold.Holder: the sweep over what is already posted.
    @Suppress("TooGenericExceptionCaught")
    override fun holdActive(plan: HoldPlan) {
        try {
            activeNotifications.orEmpty().forEach { holdOne(it, plan) }
        } catch (e: SecurityException) {
            // Notification access not held: nothing to sweep.
        }
    }

    // To end the hold we re-deliver exactly ours and change no one else's notification.
    @Suppress("TooGenericExceptionCaught")
    override fun releaseHeld(): Boolean = try {
        // Only keys this listener recorded are re-delivered; another app's snoozed notification is
        // never touched.
        val mine = heldKeys()
        snoozedNotifications.orEmpty()
            .filter { it.key in mine }
            .forEach { snoozeNotification(it.key, RELEASE_MS) }
        // Keys are forgotten only after every re-snooze succeeded; a SecurityException keeps them,
        // and the false return leaves the release pending for the next attach.
        synchronized(heldLock) {
            heldStore().edit { putStringSet(HELD, heldKeys() - mine) }
        }
        true
    } catch (e: SecurityException) {
        false
    }

    override fun forgetHeld() = synchronized(heldLock) {
        heldStore().edit { remove(HELD) }
    }

    // Snoozes one notification until the plan's end and records its key as ours.
    @Suppress("TooGenericExceptionCaught")
    private fun holdOne(sbn: StatusBarNotification, plan: HoldPlan) {
        // A duration, not an instant: end at 10_000, now 4_000 gives a 6_000 ms snooze.
        val untilMs = plan.snoozeMs(SystemClock.elapsedRealtime())
        // A plan already at or past its end holds nothing.
        if (untilMs <= 0L) return
        val notification = sbn.notification
        val fullScreen = notification.fullScreenIntent != null
        val facts = HoldFacts(
            sbn.packageName,
            notification.flags,
            notification.category,
            fullScreen,
        )
        if (!shouldHold(facts, plan, packageName)) return
        try {
            // The key is recorded only after the snooze went through, so a failed snooze is never
            // released later.
            snoozeNotification(sbn.key, untilMs)
            synchronized(heldLock) {
                // Copy plus key, written back whole under the lock; a key already present just
                // stays once.
                heldStore().edit { putStringSet(HELD, heldKeys() + sbn.key) }
            }
        } catch (e: SecurityException) {
            // Notification access not held: nothing was snoozed.
        }
    }

    private fun heldStore() =
        getSharedPreferences(HELD_STORE, MODE_PRIVATE)

    // getStringSet hands back the CACHED live instance: writing into it would alter the
    // stored set without the editor ever committing it. .toSet() is the copy for that.
    private fun heldKeys(): Set<String> =
        heldStore().getStringSet(HELD, emptySet()).orEmpty().toSet()

    override fun onNotificationRemoved(sbn: StatusBarNotification?, rankingMap: RankingMap?) =
        rebuild(rankingMap)

    // Channel reclassification and the like change notifications without posting or
    // removing them, so the counts are rebuilt here too.
    override fun onNotificationRankingUpdate(rankingMap: RankingMap?) = rebuild(rankingMap)

    // Rebuilds the badge counts and the urgent line from the active notifications.
    @Suppress("TooGenericExceptionCaught")
    private fun rebuild(rankings: RankingMap?) {
        val users = getSystemService(UserManager::class.java)
        try {
            // One Ranking is reused: getRanking fills it in place, so it is read before the next
            // notification overwrites it.
            val ranking = Ranking()
            var urgent = false
            val entries = activeNotifications.orEmpty().map { sbn ->
                val n = sbn.notification
                // False when there is no map or the key is missing; such a notification counts as
                // interrupting but never shows a badge.
                val ranked = rankings?.getRanking(sbn.key, ranking) == true
                // The interruption filter is DND, system-wide.
                val interrupting = !ranked || ranking.matchesInterruptionFilter()
                // Once urgent, it stays urgent; the map still builds every badge.
                if (!urgent) urgent =
                    isUrgent(
                        HoldFacts(
                            sbn.packageName,
                            n.flags,
                            n.category,
                            n.fullScreenIntent != null,
                        ),
                        interrupting,
                    )
                // The user's serial number is resolved here, while the sbn is in hand.
                BadgeEntry(
                    key = sbn.key,
                    app = PackageUser(
                        sbn.packageName,
                        users.getSerialNumberForUser(sbn.user),
                    ),
                    flags = n.flags,
                    canShowBadge = ranked && ranking.canShowBadge(),
                )
            }
            // The urgent line is set before the counts, and both come from the same pass.
            hold.setUrgent(urgent)
            counts.rebuild(entries, packageName)
        } catch (e: SecurityException) {
            // Permission revoked between onListenerConnected and now: fail closed.
            hold.setUrgent(false)
            // Clears the counts and marks access as lost.
            counts.disconnected()
        }
    }

    override fun onListenerDisconnected() {
        // Detached first, so begin() and end() keep their plan or pending release for the next
        // attach instead of calling into a dead connection.
        hold.detach(this)
        counts.disconnected()
        // Rebind only while access is still granted.
        val component = ComponentName(this, FridayNotificationListener::class.java)
        val nm = getSystemService(NotificationManager::class.java)
        // Without access, requestRebind would only be refused; the listener stays unbound until
        // access is granted again.
        if (nm.isNotificationListenerAccessGranted(component)) {
            requestRebind(component)
        }
    }

    override fun onDestroy() {
        // hold may not be injected yet if the service dies early.
        if (::hold.isInitialized) hold.detach(this)
        counts.disconnected()
        super.onDestroy()
    }

    private companion object {
        // Keys of the notifications this listener snoozed: release re-delivers exactly
        // these and never touches anyone else's.
        const val HELD = "held"
        /**
         * Its own preferences file, so forgetting the held keys touches no other setting.
         */
        const val HELD_STORE = "focus_hold"

        /** Snooze length that re-delivers a held notification almost at once. */
        const val RELEASE_MS = 1L
    }
}
