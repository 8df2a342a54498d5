/*
 * Turns default-network availability callbacks into a Flow of Unit signals. The callback is
 * registered when collection starts and unregistered when it ends.
 */
package app.friday.core.data.agenda

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate

class ConnectivityNetworkWatcher(private val context: Context) : NetworkWatcher {

    @SuppressLint("MissingPermission") // ACCESS_NETWORK_STATE is normal.
    override fun available(): Flow<Unit> = callbackFlow {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // Without a ConnectivityManager the flow completes at once and emits nothing.
        if (manager == null) {
            close()
            return@callbackFlow
        }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Because of conflate below, the buffer keeps only the latest signal, so a burst
                // of callbacks collapses into one.
                trySend(Unit)
            }
        }
        manager.registerDefaultNetworkCallback(callback)
        // Suspends until the collector cancels, then unregisters the callback.
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }.conflate()
}
