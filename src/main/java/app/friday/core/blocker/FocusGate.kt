/*
 * Classifies the focused window and decides when the cover may come forward, using only the state
 * passed in. window() checks in a fixed order and the first match wins: blank, own app, recents,
 * system pass-throughs, chosen or always-open apps, then activities to cover. mayFront() is the
 * shared gate that frontOnStart() and frontAfterUrgent() build on.
 */
package app.friday.core.blocker

import android.media.AudioManager

object FocusGate {

    const val SYSTEM_UI = "com.android.systemui"
    private const val RECENTS_CLASS = "RecentsActivity"
    private const val INCALLUI = ".incallui"
    private val PASS = setOf(
        "android",
        "com.android.intentresolver",
        "com.android.permissioncontroller",
        "com.google.android.permissioncontroller"
    )
    private const val APP_LOCK =
        "com.oplus.safecenter/com.oplus.safecenter.privacy.view.password.AppUnlockPasswordActivity"
    private const val SHADE_WIDTH_PARTS = 4

    val SAFETY = setOf(
        "com.android.server.telecom",
        "com.google.android.cellbroadcastreceiver",
        "com.android.cellbroadcastreceiver",
        "com.google.android.apps.safetyhub"
    )

    private val CALL_MODES = setOf(
        AudioManager.MODE_RINGTONE, AudioManager.MODE_IN_CALL,
        AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_CALL_SCREENING,
        AudioManager.MODE_CALL_REDIRECT
    )

    fun callActive(audioMode: Int): Boolean = audioMode in CALL_MODES

    /**
     * A system window counts when it is taller than half the screen and wider than a quarter of
     * it. On 1080x2400, a 400x1300 window qualifies because 1300 > 1200 and 400 > 270.
     */
    fun shadeOpen(systemWindows: List<Pair<Int, Int>>, screenWidth: Int, screenHeight: Int): Boolean =
        systemWindows.any { (w, h) -> h > screenHeight / 2 && w > screenWidth / SHADE_WIDTH_PARTS }

    fun isRecents(pkg: String, cls: String?, recents: String?): Boolean {
        if (cls == null) return false
        // recents is a package/class pair, and a class starting with a dot is relative, so
        // com.x/.Home matches class com.x.Home. Either way, any class whose simple name is
        // RecentsActivity also matches.
        val pinned = recents?.split('/', limit = 2)?.let {
            if (it.size == 2) pkg == it[0] && cls == (if (it[1].startsWith(".")) it[0] + it[1] else it[1]) else false
        } ?: false
        return pinned || cls.substringAfterLast('.') == RECENTS_CLASS
    }

    fun window(
        pkg: String?,
        cls: String?,
        own: String,
        chosen: Set<String>,
        imes: Set<String>,
        recents: String?,
        isActivity: Boolean,
        alwaysOpen: (String) -> Boolean
    ): FocusWindow = when {
        pkg.isNullOrBlank() -> FocusWindow.Pass
        pkg == own -> FocusWindow.Own
        pkg !in chosen && isRecents(pkg, cls, recents) -> FocusWindow.Recents
        pkg == SYSTEM_UI || pkg in imes || pkg in PASS -> FocusWindow.Pass
        "$pkg/$cls" == APP_LOCK -> FocusWindow.Pass
        pkg in chosen || alwaysOpen(pkg) -> FocusWindow.Allowed
        // Only activities that match nothing above are covered; other window types pass.
        isActivity -> FocusWindow.Cover
        else -> FocusWindow.Pass
    }

    fun inCallScreens(holders: List<InCallHolder>, carMode: Boolean): Set<String> =
        holders.filter { it.ui || (carMode && it.carUi) }.map { it.packageName }.toSet()

    /**
     * True only when urgency ends, the front app is no longer allowed, and mayFront holds for the
     * new facts.
     */
    fun frontAfterUrgent(before: CoverFacts, after: CoverFacts, frontStillAllowed: Boolean): Boolean =
        before.urgent && !after.urgent && !frontStillAllowed && mayFront(after)

    fun lockPageAfter(kind: FocusWindow, lockPage: Boolean): Boolean =
        lockPage && kind != FocusWindow.Cover && kind != FocusWindow.Recents

    fun safetyOpen(pkg: String, apps: SafetyApps, alerting: Boolean): Boolean =
        pkg in SAFETY || pkg in apps.always || pkg.endsWith(INCALLUI) || (alerting && pkg in apps.duringAlert)

    fun frontOnStart(started: Boolean, frontAllowed: Boolean, facts: CoverFacts): Boolean =
        started && !frontAllowed && mayFront(facts)

    /**
     * A null focus makes covers compare false, so no focus means no front.
     */
    fun mayFront(facts: CoverFacts): Boolean =
        facts.focus?.covers == true && facts.focus.emergencyOpen.not() && facts.interactive && !facts.urgent
}
