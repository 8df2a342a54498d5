package app.friday.core.focus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * The [FocusClock] on a device: a main-looper tick while a session runs, and screen-on
 * broadcasts. The tick pauses while the phone sleeps, so a screen-on also runs the check; a
 * session that ran out in the dark then ends the moment the screen comes back.
 */
internal class AndroidFocusClock(private val context: Context) : FocusClock {

    private val handler = Handler(Looper.getMainLooper())
    private var onCheck: (() -> Unit)? = null
    private var onScreenOn: (() -> Unit)? = null
    private var registered = false

    private val tick = object : Runnable {
        override fun run() {
            val check = onCheck ?: return
            check()
            handler.postDelayed(this, TICK_MS)
        }
    }

    private val screen = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onCheck?.invoke()
            onScreenOn?.invoke()
        }
    }

    /** Replaces any earlier schedule, so a resumed session never ticks twice. */
    override fun start(onCheck: () -> Unit) {
        handler.post {
            handler.removeCallbacks(tick)
            this.onCheck = onCheck
            handler.postDelayed(tick, TICK_MS)
            listen()
        }
    }

    override fun stop() {
        handler.post {
            handler.removeCallbacks(tick)
            onCheck = null
            listen()
        }
    }

    /** Null stops watching; the engine passes null once calls were switched off. */
    override fun watchScreenOn(onScreenOn: (() -> Unit)?) {
        handler.post {
            this.onScreenOn = onScreenOn
            listen()
        }
    }

    // One receiver serves both the check and the screen-on hook; it stays registered only while
    // either of them wants it.
    private fun listen() {
        val wanted = onCheck != null || onScreenOn != null
        if (wanted == registered) return
        if (wanted) {
            ContextCompat.registerReceiver(
                context,
                screen,
                IntentFilter(Intent.ACTION_SCREEN_ON),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
        } else {
            context.unregisterReceiver(screen)
        }
        registered = wanted
    }

    private companion object {
        // Once a second, so the time left the screens read stays current.
        const val TICK_MS = 1_000L
    }
}
