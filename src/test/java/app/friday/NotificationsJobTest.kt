/*
 * Drives the notification listener service under Robolectric in a fixed order: connect, rank, then
 * hold. Two notifications from one package are posted to the shadow listener, and a ranking update
 * marks both as badge-worthy. The listener's counts flow is then expected to fold them into one
 * pair for the package with a count of 2. A one-minute hold with no allowed packages follows, and
 * the "focus_hold" shared preferences must then list both posted keys as held.
 */
package app.friday

import android.app.Notification
import android.os.SystemClock
import android.service.notification.NotificationListenerService.Ranking
import android.service.notification.NotificationListenerService.RankingMap
import androidx.test.core.app.ApplicationProvider
import app.friday.core.notifications.FridayNotificationListener
import app.friday.core.notifications.HoldPlan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Job 6: the notification listener counts badges per app and holds notifications back during a hold. */
@RunWith(RobolectricTestRunner::class)
class NotificationsJobTest {
    @Test
    fun postedNotificationsBecomeBadgesAndAHoldSnoozesThem() {
        // create() runs the service's onCreate only, so onListenerConnected is called by hand
        // after the notifications are posted.
        val listener = Robolectric.buildService(FridayNotificationListener::class.java).create().get()
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        val chat = Notification.Builder(app, "c").setContentTitle("Hi").build()
        // Ids 1 and 2 under the same package give two distinct keys, which later form the expected
        // held set.
        val keys = listOf(1, 2).map { shadowOf(listener).addActiveNotification("com.example.chat", it, chat) }
        listener.onListenerConnected()
        // The system ranks each notification; these may show a badge.
        val rankings = keys.map { key ->
            Ranking().also {
                // Ranking has no public setters, so its private fields are set by reflection, each
                // carrying a posted key.
                ReflectionHelpers.setField(it, "mKey", key)
                ReflectionHelpers.setField(it, "mShowBadge", true)
                ReflectionHelpers.setField(it, "mMatchesInterruptionFilter", true)
            }
        }
        // RankingMap's constructor is not public, hence callConstructor with the Ranking array.
        listener.onNotificationRankingUpdate(
            ReflectionHelpers.callConstructor(
                RankingMap::class.java,
                ClassParameter.from(Array<Ranking>::class.java, rankings.toTypedArray()),
            ),
        )
        // Mapping to packageName keeps the assertion independent of the rest of the app key.
        assertEquals(listOf("com.example.chat" to 2), listener.counts.state.value.map { (app, n) -> app.packageName to n })

        // The deadline is on the elapsedRealtime clock, 60_000 ms ahead, and the empty allowed set
        // exempts no package.
        listener.hold.begin(HoldPlan(SystemClock.elapsedRealtime() + 60_000, allowed = emptySet()))
        val held = app.getSharedPreferences("focus_hold", 0).getStringSet("held", emptySet())
        assertEquals(keys.toSet(), held)
    }
}
