package app.friday

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.accessibility.AccessibilityEvent
import androidx.test.core.app.ApplicationProvider
import app.friday.core.blocker.FridayAccessibilityService
import app.friday.core.notifications.FridayNotificationListener
import app.friday.nav.Destination
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers

/**
 * Job 5: a focus session started from its setup holds two apps' notifications, covers a not-allowed
 * app, and ends by hold, handing the notifications back.
 */
@RunWith(RobolectricTestRunner::class)
class FocusJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun sessionFromSetupHoldsNotificationsCoversANotAllowedAppAndEndsByHold() {
        // Frames come at the display's pace as the clock moves, as on a device; the focus scene
        // asks for every frame, which Robolectric's default vsync would answer without end.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = ApplicationProvider.getApplicationContext<Application>()
        val game = ComponentName("com.example.game", "com.example.game.Main")
        shadowOf(app.packageManager).installPackage(
            PackageInfo().apply {
                packageName = game.packageName
                applicationInfo = ApplicationInfo().apply { packageName = game.packageName; nonLocalizedLabel = "Game" }
            },
        )
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        // The blocker's accessibility service is on and connected: the apps switch's grant.
        Settings.Secure.putString(
            app.contentResolver,
            "enabled_accessibility_services",
            "${app.packageName}/${FridayAccessibilityService::class.java.name}",
        )
        val service = Robolectric.setupService(FridayAccessibilityService::class.java)
        ReflectionHelpers.callInstanceMethod<Unit>(service, "onServiceConnected")
        // Notification access is granted and the listener is connected, with a chat already posted
        // for the device's user.
        val access = ComponentName(app, FridayNotificationListener::class.java)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationListenerAccessGranted(access, true)
        val listener = Robolectric.buildService(FridayNotificationListener::class.java).create().get()
        fun post(pkg: String) = StatusBarNotification(
            pkg, pkg, 1, null, 0, 0, Notification.Builder(app, "c").setContentTitle("Hi").build(),
            Process.myUserHandle(), null, System.currentTimeMillis(),
        ).also { shadowOf(listener).addActiveNotification(it) }
        val chat = post("com.example.chat")
        listener.onListenerConnected()
        val held = app.getSharedPreferences("focus_hold", 0)

        run.start()
        run.open(Destination.Focus)
        run.click("Start a focus")
        run.waitFor("Notifications on")
        run.click("Begin")
        run.waitFor("Notifications are held.")
        // A mail arrives during the session; the chat posted before it is held too.
        val mail = post("com.example.mail")
        listener.onNotificationPosted(mail, listener.currentRanking)
        assertEquals(setOf(chat.key, mail.key), held.getStringSet("held", emptySet()))

        // The game comes to the front: the service covers it and the focus screen says it waits.
        service.onAccessibilityEvent(
            AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
                packageName = game.packageName
                className = game.className
            },
        )
        run.waitFor("Game")

        run.click("Hold to end")
        run.waitFor { it.startsWith("Focus ended early") }
        run.waitFor("Notifications and calls are back on.")
        assertEquals(emptySet<String>(), held.getStringSet("held", emptySet()))
    }
}
