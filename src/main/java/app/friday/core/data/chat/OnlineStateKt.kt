@file:JvmName("OnlineStateKt")

package app.friday.core.data.chat

import android.net.NetworkCapabilities

/**
 * Null capabilities count as offline, so an unknown network never reports online.
 */
fun validated(caps: NetworkCapabilities?): Boolean =
    caps != null &&
        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
        !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
// CAPTIVE_PORTAL: a network behind a captive portal is connected but cannot reach the internet yet.
