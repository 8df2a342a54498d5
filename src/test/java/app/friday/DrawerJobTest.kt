package app.friday

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.graphics.Rect
import android.os.Bundle
import android.os.Process
import android.os.UserHandle
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLauncherApps
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Job 2: the drawer finds installed apps by search; a tap, or a search left with one match, opens the app. */
@RunWith(RobolectricTestRunner::class)
// Native graphics: an app label is read through Paint glyphs, which the legacy mode lacks.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DrawerJobTest.StartingLauncherApps::class])
class DrawerJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun searchFindsTheAppAndATapOrTheOnlyMatchLaunchesIt() {
        install("com.example.pebble", "Pebble Notes")
        install("com.example.pebblemail", "Pebble Mail")
        install("com.example.atlas", "Atlas")
        run.start()
        run.click("All apps")
        run.type("pebble")
        run.waitFor("Pebble Mail")
        // The drawer's row, after the dock's slot of the same name.
        run.click("Pebble Notes", last = true)
        assertEquals(ComponentName("com.example.pebble", "com.example.pebble.Main"), started())
        // One match opens by itself after the "open the only match" wait.
        run.type("atl")
        assertEquals(ComponentName("com.example.atlas", "com.example.atlas.Main"), started())
    }

    /** The next activity the app started; the launch passes the blocker's gate off the main thread. */
    private fun started(): ComponentName? {
        repeat(100) {
            shadowOf(run.activity.application).nextStartedActivity?.let { return it.component }
            run.idle()
        }
        return null
    }

    /** Puts a launcher activity of [pkg] in the device's app list, as installing the app does. */
    private fun install(pkg: String, label: String) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val activity = ActivityInfo().apply {
            packageName = pkg
            name = "$pkg.Main"
            nonLocalizedLabel = label
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        }
        val internalType = Class.forName("android.content.pm.LauncherActivityInfoInternal")
        val internal = ReflectionHelpers.callConstructor(
            internalType,
            ClassParameter.from(ActivityInfo::class.java, activity),
            ClassParameter(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
            ClassParameter.from(UserHandle::class.java, Process.myUserHandle()),
        )
        val info = ReflectionHelpers.callConstructor(
            LauncherActivityInfo::class.java,
            ClassParameter.from(Context::class.java, context),
            ClassParameter(internalType, internal),
        )
        shadowOf(context.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), info)
    }

    /** Android's LauncherApps starts the app's main activity; Robolectric's records nothing. */
    @Implements(LauncherApps::class)
    class StartingLauncherApps : ShadowLauncherApps() {
        @Implementation
        protected fun startMainActivity(component: ComponentName, user: UserHandle, bounds: Rect?, opts: Bundle?) {
            ApplicationProvider.getApplicationContext<Context>().startActivity(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}
