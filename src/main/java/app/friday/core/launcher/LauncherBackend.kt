package app.friday.core.launcher

import android.graphics.Rect
import android.view.View
import app.friday.core.model.AppKey

/**
 * The surface a launcher talks to for apps it does not own.
 */
interface LauncherBackend {
    /**
     * Each profile is identified by the serial that activities and requestQuietMode take.
     */
    fun profiles(): List<ProfileInfo>

    /**
     * Launchable activities of [packageName] for the profile with serial [userSerial]; a null
     * [packageName] lists every package of the profile.
     */
    fun activities(userSerial: Long, packageName: String?): List<AppEntry>

    /** Whether shortcuts can be read at all (the shortcut host permission is held). */
    fun hasShortcutHostPermission(): Boolean

    /**
     * Shortcuts are readable only while hasShortcutHostPermission holds, so check that first.
     */
    fun shortcuts(key: AppKey): List<AppShortcut>

    /** Starts [shortcut]; [bounds] and [sourceView] take the source animation. */
    fun startShortcut(
        shortcut: AppShortcut,
        bounds: Rect?,
        sourceView: View?,
    )

    /**
     * Starts the app at its main activity; [bounds] and [sourceView] take the source animation.
     */
    fun startMainActivity(
        key: AppKey,
        bounds: Rect?,
        sourceView: View?,
    )

    /**
     * Opens the system "App info" screen for [key].
     */
    fun startAppDetails(key: AppKey)

    /** Requests quiet mode on or off for a profile. */
    fun requestQuietMode(
        userSerial: Long,
        enable: Boolean,
    ): QuietModeResult

    /**
     * Registers [listener] for launcher events.
     */
    fun start(listener: (LauncherEvent) -> Unit)
}
