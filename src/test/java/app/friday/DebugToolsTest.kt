package app.friday

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 19: the debug tools, as a developer reaches them (adb broadcasts, Settings → Debug). */
@RunWith(RobolectricTestRunner::class)
class DebugToolsTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun blockerLockCommandLocksTheAppAndTheDumpShowsIt() {
        run.start()
        assertEquals("Applied", blocker("cmd" to "lock", "pkg" to "com.example.feed", "min" to 5))
        val lock = JSONObject(blocker("cmd" to "dump")).getJSONObject("states").getJSONObject("com.example.feed")
        assertTrue(lock.toString(), lock.getBoolean("locked"))
        // Short timers work only in a debuggable build, which the debug manifest makes this one.
        assertTrue(JSONObject(blocker("cmd" to "shortTimers", "on" to true)).getBoolean("shortTimers"))
    }

    /** Sends the blocker's ordered broadcast as `adb shell am broadcast` does and returns its answer. */
    private fun blocker(vararg extras: Pair<String, Any>): String {
        val app = run.activity.application
        val intent = Intent("${app.packageName}.BLOCKER").setPackage(app.packageName)
        extras.forEach { (k, v) ->
            when (v) {
                is Int -> intent.putExtra(k, v)
                is Boolean -> intent.putExtra(k, v)
                else -> intent.putExtra(k, v as String)
            }
        }
        var answer: String? = null
        val last = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                answer = if (resultCode == Activity.RESULT_OK) resultData else "failed: $resultData"
            }
        }
        app.sendOrderedBroadcast(intent, null, last, null, 0, null, null)
        repeat(200) { if (answer == null) run.idle() }
        return answer!!
    }
}
