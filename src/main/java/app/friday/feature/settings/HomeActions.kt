package app.friday.feature.settings

/** Setters for the home screen settings, grouped into one bundle. */
internal class HomeActions(
  val onSetUse24Hour: (Boolean?) -> Unit,
  val onSetShowStatusBar: (Boolean) -> Unit,
  val onSetSwipeLeftAction: (String?) -> Unit,
  val onSetSwipeRightAction: (String?) -> Unit,
  val onSetDoubleTapLock: (Boolean) -> Unit,
  val onSetAutoSearchKeyboard: (Boolean) -> Unit,
  val onSetAutoLaunchDelayMs: (Int) -> Unit,
)
