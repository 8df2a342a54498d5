package app.friday.feature.home

// Gesture and keyboard settings for the home screen.
data class HomeGestures(
    val autoSearchKeyboard: Boolean = true,
    val autoLaunchDelayMs: Int = 300,
    val swipeLeftAction: String? = "phone",
    val swipeRightAction: String? = "camera",
    val doubleTapLock: Boolean = true,
)
