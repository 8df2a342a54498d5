package app.friday

import android.app.AppOpsManager
import android.app.Application
import android.app.usage.UsageEvents.Event
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import app.friday.nav.Destination
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 4: the screen time page shows the phone's usage, read from the system's usage events. */
@RunWith(RobolectricTestRunner::class)
class ScreenTimeJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun pageShowsTodaysTimeInAnAppFromTheUsageEvents() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Usage access as the system's settings page grants it: the app-op the app checks.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // An installed app with a launcher entry, so its time counts.
        val game = ComponentName("com.example.game", "com.example.game.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            game,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
        )
        // Half an hour in the game, ended a minute ago; just after midnight only today's part counts.
        val now = System.currentTimeMillis()
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        usage.addEvent(game.packageName, now - 31 * 60_000, Event.ACTIVITY_RESUMED)
        usage.addEvent(game.packageName, now - 60_000, Event.ACTIVITY_PAUSED)
        val midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val minutes = (now - 60_000 - maxOf(now - 31 * 60_000, midnight)) / 60_000

        run.start()
        run.open(Destination.ScreenTime)
        run.waitFor("${minutes}m")
        // The day's total, and the game's own row with its time.
        val shown = run.texts()
        assertTrue("$shown", shown.windowed(2).any { it == listOf("Game", "${minutes}m") })
    }
}
