package app.friday.core.notifications

import android.app.Notification
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// Singleton: the single source of the hold (the plan) and of the urgent line.
@Singleton
class NotificationHold @Inject constructor() {

    /** The slice the notification listener implements. */
    interface Holder {
        fun holdActive(plan: HoldPlan)
        fun releaseHeld(): Boolean
        fun forgetHeld()
    }

    /**
     * Written only under the lock; volatile so the listener's reads see the latest holder.
     */
    @Volatile private var holder: Holder? = null

    /** The live hold, or null when there is none. */
    @Volatile var plan: HoldPlan? = null
        private set

    /**
     * Set when keys had to be forgotten with no holder; the next attach forgets them first.
     */
    @Volatile private var pendingForget = false

    /** An end with nobody to enforce it: the next attach re-delivers, or the snooze
     * expires. */
    @Volatile private var pendingRelease = false

    private val ringing = MutableStateFlow(false)

    /** The urgent line: whether an active notification crossed the urgency threshold. */
    val urgent: StateFlow<Boolean> = ringing.asStateFlow()

    /** Written by the listener and by nobody else. */
    internal fun setUrgent(value: Boolean) { ringing.value = value }

    /**
     * Applies the plan, replacing any previous one. `fresh` forgets the keys an earlier
     * hold left tracked. Returns whether a holder was there to carry it out; the plan is
     * kept either way so that a holder attaching later applies it.
     */
    @Synchronized
    fun begin(plan: HoldPlan, fresh: Boolean = true): Boolean {
        this.plan = plan
        // A pending release no longer applies.
        pendingRelease = false
        val h = holder
        if (h == null) {
            // Remembered for the next attach.
            pendingForget = pendingForget || fresh
            return false
        }
        // Forgetting must come before the sweep, or the keys the sweep just recorded would be
        // erased.
        if (fresh) h.forgetHeld()
        h.holdActive(plan)
        return true
    }

    /**
     * Lifts the hold. With `release`, re-delivers what was held and returns whether that
     * happened; otherwise only forgets the held keys and returns true.
     */
    @Synchronized
    fun end(release: Boolean): Boolean {
        // Cleared first, so posts arriving during the release are no longer snoozed.
        plan = null
        val h = holder
        if (!release) {
            pendingRelease = false
            // Without release the snoozed notifications stay until their own snooze runs out.
            if (h == null) pendingForget = true else h.forgetHeld()
            return true
        }
        // No holder counts as not done, so the release stays pending for the next attach.
        val done = h?.releaseHeld() == true
        pendingRelease = !done
        return done
    }

    @Synchronized
    internal fun attach(listener: Holder?) {
        if (listener == null) return
        holder = listener
        val live = plan
        // A pending release wins: a successful release already forgets the keys, and a failed one
        // keeps them for the next try.
        if (pendingRelease) {
            // The restore, resumed: whatever was held comes back now.
            pendingRelease = !listener.releaseHeld()
        } else if (pendingForget) {
            listener.forgetHeld()
        }
        // Cleared either way, so a forget is never applied twice.
        pendingForget = false
        // A live plan is applied to the new holder.
        if (live != null) listener.holdActive(live)
    }

    /**
     * Identity check: a late detach from an old listener never unsets a newer one.
     */
    internal fun detach(listener: Holder) = synchronized(this) {
        if (holder === listener) holder = null
    }
}

/**
 * Policy that decides which notifications the assistant holds and delivers later in a
 * brief, and which it lets alert the owner live. Pure and side-effect free on
 * [HoldFacts] plus a [HoldPlan].
 */

/** Flags that mark a notification as never held. */
private const val NEVER_HELD_FLAGS =
    Notification.FLAG_ONGOING_EVENT or
        Notification.FLAG_NO_CLEAR or
        Notification.FLAG_FOREGROUND_SERVICE

private const val FLAG_INSISTENT = Notification.FLAG_INSISTENT

/** Categories that always alert live and are never held. */
const val CATEGORY_CALL = Notification.CATEGORY_CALL
const val CATEGORY_ALARM = Notification.CATEGORY_ALARM

/** Should this notification be held for the brief? The default is to hold. */
internal fun shouldHold(facts: HoldFacts, plan: HoldPlan, ownPackage: String): Boolean {
	if (facts.packageName == ownPackage) return false
	if (facts.packageName in plan.allowed) return false
	// Any one of the ongoing, no-clear or foreground-service flags is enough to exempt it.
	if (facts.flags and NEVER_HELD_FLAGS != 0) return false
	if (facts.category == CATEGORY_CALL) return false
	if (facts.category == CATEGORY_ALARM) return false
	// Full-screen notifications alert live whatever their category.
	if (facts.fullScreen) return false
	return true
}

/** Is this notification urgent enough to alert the owner live instead of holding it? */
internal fun isUrgent(facts: HoldFacts, alerts: Boolean = true): Boolean {
	// Only full-screen notifications can be urgent, so a call without one is not. Passing alerts
	// as false turns urgency off entirely.
	if (!alerts || !facts.fullScreen) return false
	return facts.category == CATEGORY_CALL ||
		facts.category == CATEGORY_ALARM ||
		facts.flags and FLAG_INSISTENT != 0
}
