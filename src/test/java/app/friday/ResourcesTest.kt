/*
 * Loads resources from the app module and three feature modules. Their R classes are imported
 * under aliases, so the same-named classes do not clash. The tests check formatted strings,
 * plurals and a splash-screen theme attribute. The plain Application class replaces the
 * manifest's, so the app's own startup is not run.
 */
package app.friday

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.friday.feature.goals.R as GoalsR
import app.friday.feature.home.R as HomeR
import app.friday.feature.screentime.R as ScreenTimeR

/** The resources the aapt step linked load by the ids the checked-in R classes hold. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun stringsAndPluralsFormatTheirArguments() {
        val res = context.resources
        assertEquals("Friday", res.getString(R.string.app_name))
        // Arguments fill the format in order: "Read", 2, 5 give "Read: 2 of 5".
        assertEquals("Read: 2 of 5", res.getString(GoalsR.string.goals_toast_count, "Read", 2, 5))
        // A literal percent sign in a formatted string is written %%.
        assertEquals("40% of your screen time that day", res.getString(ScreenTimeR.string.st_note_of_day, 40))
        // The quantity picks the plural form, and the last argument fills the number shown.
        assertEquals("1 task left today", res.getQuantityString(HomeR.plurals.toast_tasks_left, 1, 1))
        assertEquals("3 tasks left today", res.getQuantityString(HomeR.plurals.toast_tasks_left, 3, 3))
    }

    @Test
    fun startingThemeHandsOverToFridayTheme() {
        val theme = context.resources.newTheme()
        theme.applyStyle(R.style.Theme_Friday_Starting, true)
        // A one-element attribute array makes index 0 postSplashScreenTheme; the default 0 would
        // mean the attribute is unset.
        val attrs = theme.obtainStyledAttributes(intArrayOf(androidx.core.splashscreen.R.attr.postSplashScreenTheme))
        assertEquals(R.style.Theme_Friday, attrs.getResourceId(0, 0))
        // Recycling returns the TypedArray after its one value has been read.
        attrs.recycle()
    }
}
