/*
 * Tests the notification hold in two parts. The first is two pure checks over HoldFacts:
 * shouldHold, which picks what to snooze, and isUrgent, which picks what rings through. The second
 * is how NotificationHold hands work to a listener Holder that may attach late, detach, or fail to
 * release. The Listener fake logs each call in order, so the tests can check what a listener was
 * asked to do and in what sequence.
 */
package app.friday.core.notifications

import android.app.Notification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which notifications the hold snoozes, which ring through, and how a late listener catches up. */
class NotificationHoldTest {

    /**
     * Ends at 60_000 ms of elapsed time and lets com.bank through.
     */
    private val plan = HoldPlan(untilElapsedMs = 60_000, allowed = setOf("com.bank"))

    private fun facts(pkg: String = "com.chat", flags: Int = 0, category: String? = null, fullScreen: Boolean = false) =
        HoldFacts(pkg, flags, category, fullScreen)

    @Test
    fun holdSparesOwnAllowedOngoingCallsAlarmsAndFullScreen() {
        // An ordinary chat notification is held. The app's own package, the allowed package,
        // foreground-service posts, alarms and full-screen posts are spared.
        assertTrue(shouldHold(facts(), plan, "app.friday"))
        assertFalse(shouldHold(facts(pkg = "app.friday"), plan, "app.friday"))
        assertFalse(shouldHold(facts(pkg = "com.bank"), plan, "app.friday"))
        assertFalse(shouldHold(facts(flags = Notification.FLAG_FOREGROUND_SERVICE), plan, "app.friday"))
        assertFalse(shouldHold(facts(category = Notification.CATEGORY_ALARM), plan, "app.friday"))
        assertFalse(shouldHold(facts(fullScreen = true), plan, "app.friday"))
        assertTrue(shouldHold(facts(category = Notification.CATEGORY_MESSAGE), plan, "app.friday"))
    }

    @Test
    fun onlyFullScreenCallsAlarmsOrInsistentAlertsAreUrgent() {
        // Urgent needs a full-screen post and either the call category or the insistent flag. A
        // call without full screen, or a full-screen message, is not urgent.
        assertTrue(isUrgent(facts(category = Notification.CATEGORY_CALL, fullScreen = true)))
        assertTrue(isUrgent(facts(flags = Notification.FLAG_INSISTENT, fullScreen = true)))
        assertFalse(isUrgent(facts(category = Notification.CATEGORY_CALL)))
        assertFalse(isUrgent(facts(category = Notification.CATEGORY_MESSAGE, fullScreen = true)))
        // With alerts = false, even a full-screen alarm is not urgent.
        assertFalse(isUrgent(facts(category = Notification.CATEGORY_ALARM, fullScreen = true), alerts = false))
    }

    /**
     * releases sets what releaseHeld returns, so a listener can fail a release.
     */
    private class Listener(var releases: Boolean = true) : NotificationHold.Holder {
        val calls = mutableListOf<String>()
        override fun holdActive(plan: HoldPlan) { calls += "hold" }
        override fun releaseHeld(): Boolean { calls += "release"; return releases }
        override fun forgetHeld() { calls += "forget" }
    }

    @Test
    fun workWithoutAListenerWaitsForTheNextAttach() {
        val hold = NotificationHold()
        // begin reports false while no listener is attached.
        assertFalse(hold.begin(plan))
        val first = Listener()
        hold.attach(first)
        // The late listener is first told to forget, then given the pending plan.
        assertEquals(listOf("forget", "hold"), first.calls)

        hold.detach(first)
        assertFalse(hold.end(release = true))
        // Ending with no listener clears the plan and returns false.
        assertEquals(null, hold.plan)
        // A failed release stays pending for the listener after this one.
        val failing = Listener(releases = false)
        hold.attach(failing)
        hold.detach(failing)
        val second = Listener()
        hold.attach(second)
        assertEquals(listOf("release"), failing.calls)
        // The failed release stays pending, so the next listener is asked to release as well.
        assertEquals(listOf("release"), second.calls)
    }
}
