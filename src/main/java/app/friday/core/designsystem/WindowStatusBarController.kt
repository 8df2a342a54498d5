/*
 * Hides or shows only the status bar of one window through its insets controller, and leaves the
 * navigation bar alone.
 */
package app.friday.core.designsystem

import android.view.View
import android.view.Window

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class WindowStatusBarController(
    private val window: Window,
    private val view: View,
) : StatusBarController {

    override fun setHidden(hidden: Boolean) {
        val ctrl = WindowCompat.getInsetsController(window, view)
        // Set on every call so a swipe can briefly bring a hidden bar back.
        ctrl.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (hidden) {
            ctrl.hide(WindowInsetsCompat.Type.statusBars())
        } else {
            ctrl.show(WindowInsetsCompat.Type.statusBars())
        }
    }
}
