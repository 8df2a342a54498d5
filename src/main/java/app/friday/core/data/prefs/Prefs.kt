package app.friday.core.data.prefs

import app.friday.core.config.CharacterId
import app.friday.core.config.ThemeId
import kotlinx.serialization.Serializable

/**
 * All user preferences, serializable as one document.
 */
@Serializable
data class Prefs(
    /** Pause ends at this instant (epoch ms). Any instant already in the past means "not paused". */
    val quietUntilEpochMs: Long = 0L,
    /** What the person asked to be called. */
    val name: String? = null,
    /** 24-hour clock? Null until set. */
    val use24Hour: Boolean? = null,
    /** The mood override. Null when none. */
    val moodOverride: String? = null,
    /** Wind-down time. Null: none. */
    val windDown: String? = null,
    /** Wake time. Null: none. */
    val wake: String? = null,
    /** Cards the person dismissed, so they stay closed. */
    val dismissedCards: Set<String> = emptySet(),
    /** Show the status bar. Off by default. */
    val showStatusBar: Boolean = false,
    /** The delay (ms, at most [MAX_AUTO_LAUNCH_MS]) before the auto-launch fires. */
    val autoLaunchDelayMs: Int = DEFAULT_AUTO_LAUNCH_MS,
    /** What a swipe to the left edge opens. Default: the phone. */
    val swipeLeftAction: String? = "phone",
    /** What a swipe to the right edge opens. Default: the camera. */
    val swipeRightAction: String? = "camera",
    /** Should the search focus the keyboard automatically? True by default. */
    val autoSearchKeyboard: Boolean = true,
    /** Double-tap the face to lock? On by default. */
    val doubleTapLock: Boolean = true,
    /** Blocker setup is deferred until this instant, epoch ms. 0 = not deferred. */
    val blockerSetupDeferredUntilMs: Long = 0L,
    /** The companion — an id from [app.friday.core.config.CharacterId]. */
    val character: String = CharacterId.Default.value,
    /** The room's colours — an id from [app.friday.core.config.ThemeId]. New installs get the new-install theme. */
    val theme: String = ThemeId.NewInstall.value,
    /** Whether the countryside default has already been applied. True by default. */
    val countrysideDefaultApplied: Boolean = true,
    /** Hidden rules: rule key to the time it was hidden. */
    val hiddenRules: Map<String, Long> = emptyMap(),
    /** The timezone last sent. */
    val timezoneSent: String? = null,
    /** The day's notes last written. */
    val dayNotes: String? = null,
    /** When the day's notes were last sent. */
    val daySent: String? = null,
    /** The owner the day's notes were written against. */
    val dayOwner: Long? = null,
    /** Start each opening with a morning line. On by default. */
    val morningGate: Boolean = true,
    /** Packages the person has added to the distracting set. */
    val distractingAdded: Set<String> = emptySet(),
    /** Packages the person has removed from the distracting set. */
    val distractingRemoved: Set<String> = emptySet(),
    /** Whether the plan's first run has been completed. */
    val planFirstRunDone: Boolean = false,
    /** Whether the plan is switched on. Off by default. */
    val planOn: Boolean = false,
    /** Whether the notebook is switched on. Off by default. */
    val notebookOn: Boolean = false,
    /** How much Friday interrupts, as a [FocusLevel] wire value. Nudge by default. */
    val focusLevel: String = FocusLevel.Nudge.wire,
    /** The active focus hold. Null: no hold. */
    val focusHold: FocusHold? = null,
    /** The goals for the companion's room. Null: not yet set. */
    val roomGoals: List<String>? = null,
    /** When [roomGoals] was set, epoch ms. */
    val roomGoalsAt: Long? = null,
    /** Room bubbles already shown, by key. */
    val roomShown: Map<String, RoomShown> = emptyMap(),
) {
    /**
     * Quiet only while the stored instant is strictly later than now; at the exact instant the
     * pause has already ended. With quietUntilEpochMs = 5000, now = 4999 gives true and now = 5000
     * gives false. The default of 0 is never quiet for any positive clock reading, so no separate
     * "not paused" flag is needed.
     */
    fun isQuiet(nowEpochMs: Long) = quietUntilEpochMs > nowEpochMs

    /**
     * DEFAULT_AUTO_LAUNCH_MS is the default for autoLaunchDelayMs and must stay within
     * MAX_AUTO_LAUNCH_MS (300 ≤ 1000). kotlinx.serialization fills a field missing from a stored
     * document with its default. So changing DEFAULT also changes the delay for saved prefs that
     * never wrote the field. Both are compile-time constants, so other code that reads them takes
     * the value in at build time.
     */
    companion object {
        /** Default auto-launch delay in ms. */
        const val DEFAULT_AUTO_LAUNCH_MS = 300
        /** Upper bound on the auto-launch delay in ms. */
        const val MAX_AUTO_LAUNCH_MS = 1000
    }
}
