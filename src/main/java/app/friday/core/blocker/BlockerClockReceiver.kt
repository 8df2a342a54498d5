package app.friday.core.blocker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Listens for screen, unlock and clock broadcasts:
 *   - ACTION_USER_PRESENT runs [onUnlock];
 *   - SCREEN_OFF reports the screen as off to the engine, SCREEN_ON and
 *     USER_PRESENT report it as on;
 *   - TIME_SET / TIMEZONE_CHANGED refresh the engine.
 */
class BlockerClockReceiver(
    private val engine: BlockerEngine,
    private val scope: CoroutineScope,
    private val onUnlock: suspend () -> Unit = {},
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_USER_PRESENT) {
            // Launched rather than awaited, so onReceive doesn't wait for it; the when below still
            // reports the screen as on for this action.
            scope.launch { onUnlock() }
        }
        // Any other action, here only the two clock broadcasts, refreshes; refresh suspends, so it
        // is launched in scope.
        when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> engine.onScreenChanged(false)
            Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT -> engine.onScreenChanged(true)
            else -> scope.launch { engine.refresh() }
        }
    }

    fun register(context: Context) {
        // Sync the current interactivity before listening; without a PowerManager the screen counts as on.
        val powerManager = context.getSystemService(PowerManager::class.java)
        engine.onScreenChanged(powerManager?.isInteractive != false)
        // These are exactly the actions onReceive handles; a new one added here would fall into
        // the refresh branch.
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        // System broadcasts still reach a non-exported receiver.
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }
}
