/*
 * Maps session and foreground package to a route; the JVM class is named FocusLockRouteKt.
 */
@file:JvmName("FocusLockRouteKt")

package app.friday.focus

import app.friday.core.blocker.FocusNow

/**
 * Picks the lock's next destination. A `null` session returns Home. An unknown
 * foreground package (`pkg == null`) drops. A covering session drops any package
 * that is not allowed; everything else stays Alone.
 */
internal fun focusLockRoute(
    session: FocusNow?,
    pkg: String?,
): FocusLockRoute = when {
    session == null -> FocusLockRoute.Home
    pkg == null -> FocusLockRoute.Drop
    // Example: covers with allowed {"a"} and pkg "b" drops; without covers, any known package
    // stays Alone.
    session.covers && pkg !in session.allowed -> FocusLockRoute.Drop
    else -> FocusLockRoute.Alone
}
