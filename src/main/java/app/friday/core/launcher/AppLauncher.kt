package app.friday.core.launcher

import android.content.ActivityNotFoundException
import android.graphics.Rect
import android.util.Log
import android.view.View
import app.friday.core.model.AppKey
import app.friday.core.model.LaunchSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The single chokepoint through which every app launch flows.
 *
 * Launching an app's main activity and launching a shortcut both go through
 * the same [AppLaunchGate] check, so the gate is the only place an app can be
 * allowed to start.
 *
 * **A denial is delivered, not swallowed.** Denied and [LaunchDecision.Ask]
 * launches are sent to [restrictions] as well as returned to the caller.
 */
class AppLauncher internal constructor(
    private val backend: LauncherBackend,
    private val gate: AppLaunchGate,
    private val refresher: CatalogRefresher,
    private val dispatcher: CoroutineDispatcher,
) {
    /**
     * Once the buffer is full, send suspends, so a Deny or Ask launch waits until restrictions is
     * collected. Each value goes to a single collector.
     */
    private val restrictionChannel = Channel<LaunchResult>(Channel.BUFFERED)

    /**
     * Denied and [LaunchDecision.Ask] launches, buffered until collected.
     * Every [LaunchResult] is still returned to the caller.
     */
    val restrictions: Flow<LaunchResult> = restrictionChannel.receiveAsFlow()

    /**
     * Launch [key] for [source].
     *
     * A launch that cannot start comes back as a structured
     * [LaunchResult.Failed] and asks the catalog to refresh the app.
     * [bounds] and [sourceView] are forwarded to the backend.
     */
    suspend fun launch(
        key: AppKey,
        source: LaunchSource,
        bounds: Rect? = null,
        sourceView: View? = null,
    ): LaunchResult = gated(key, source) { backend.startMainActivity(key, bounds, sourceView) }

    /**
     * Launch a developer-published [shortcut], behind the same gate as [launch],
     * checked for [key] with [LaunchSource.Shortcut].
     */
    suspend fun launchShortcut(
        key: AppKey,
        shortcut: AppShortcut,
        bounds: Rect? = null,
        sourceView: View? = null,
    ): LaunchResult =
        gated(key, LaunchSource.Shortcut) { backend.startShortcut(shortcut, bounds, sourceView) }

    /** [start] behind [gate]. */
    private suspend fun gated(
        key: AppKey,
        source: LaunchSource,
        start: () -> Unit,
    ): LaunchResult =
        when (val decision = gate.check(key, source)) {
            // A held-back launch (Deny or Ask) is delivered on the restriction
            // channel, not dropped.
            LaunchDecision.Allow -> startAllowed(key, start)
            is LaunchDecision.Deny -> {
                // A lock without a key is given the key of the launch this
                // result describes; a lock that already carries a key keeps it.
                val blocked = decision.lockInfo.key ?: key
                // copy replaces only the key and keeps the rest of the lock info.
                LaunchResult.Denied(decision.lockInfo.copy(key = blocked))
                    .also { restrictionChannel.send(it) }
            }
            // An Ask carries only the key of the launch it holds back.
            LaunchDecision.Ask -> LaunchResult.Ask(key).also { restrictionChannel.send(it) }
        }

    /**
     * Only allowed launches reach the backend, and they run on the injected dispatcher rather than
     * the caller's.
     */
    private suspend fun startAllowed(
        key: AppKey,
        start: () -> Unit,
    ): LaunchResult =
        withContext(dispatcher) {
            // Only these two exceptions become Failed. Any other exception from start propagates
            // to the caller.
            try {
                start()
                LaunchResult.Started
            } catch (unresolved: ActivityNotFoundException) {
                Log.w(TAG, "launch failed for ${key.encode()}", unresolved)
                failed(key, LaunchFailure.NotFound)
            } catch (refused: SecurityException) {
                Log.w(TAG, "launch refused for ${key.encode()}", refused)
                failed(key, LaunchFailure.NotAllowed)
            }
        }

    private fun failed(
        key: AppKey,
        reason: LaunchFailure,
    ): LaunchResult {
        // The refresh is requested for the app's package and user before the failure is returned,
        // still on the dispatcher.
        refresher.refresh(key.packageName, key.userSerial)
        return LaunchResult.Failed(key.packageName, reason)
    }

    private companion object {
        const val TAG = "FridayLauncher"
    }
}
