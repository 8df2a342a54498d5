package app.friday.feature.home

import app.friday.core.data.prefs.Prefs

// Gesture and keyboard settings for the home screen.
data class HomeGestures(
    val autoSearchKeyboard: Boolean = true,
    val autoLaunchDelayMs: Int = 300,
    val swipeLeftAction: String? = "phone",
    val swipeRightAction: String? = "camera",
    val doubleTapLock: Boolean = true,
)

/** The gesture settings as the user saved them. */
internal fun gesturesFrom(prefs: Prefs): HomeGestures = HomeGestures(
    autoSearchKeyboard = prefs.autoSearchKeyboard,
    autoLaunchDelayMs = prefs.autoLaunchDelayMs,
    swipeLeftAction = prefs.swipeLeftAction,
    swipeRightAction = prefs.swipeRightAction,
    doubleTapLock = prefs.doubleTapLock,
)
