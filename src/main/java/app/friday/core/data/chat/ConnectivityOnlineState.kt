/*
 * Reports whether the default network counts as online, both as a one-off check and as a flow of
 * changes. Both treat a missing ConnectivityManager as online. The flow emits the current state
 * first, then follows a default-network callback that is unregistered when collection stops, and
 * drops repeated equal values.
 */
package app.friday.core.data.chat

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

// ConnectivityManager-backed [OnlineState]. When no manager is available it assumes online.
class ConnectivityOnlineState(private val context: Context) : OnlineState {
    /**
     * Looked up on every access rather than cached.
     */
    private val manager: ConnectivityManager?
        get() = context.getSystemService(ConnectivityManager::class.java)

    override fun isOnline(): Boolean {
        val m = manager ?: return true
        return validated(m.getNetworkCapabilities(m.activeNetwork))
    }

    override val online: Flow<Boolean> = callbackFlow {
        val m = manager
        if (m == null) {
            trySend(true)
            // Keeps the flow open after its single true value instead of completing.
            awaitClose()
            return@callbackFlow
        }
        // Seeds collectors with the present state before any callback arrives.
        trySend(isOnline())
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                trySend(validated(caps))
            }

            override fun onLost(network: Network) {
                // Emits false on loss; distinctUntilChanged drops it if the last value was already
                // false.
                trySend(false)
            }
        }
        m.registerDefaultNetworkCallback(callback)
        awaitClose { m.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
