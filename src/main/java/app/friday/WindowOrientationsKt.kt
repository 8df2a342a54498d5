package app.friday

import android.app.Activity
import app.friday.core.designsystem.WindowOrientation
import app.friday.core.launcher.DockLimit

/**
 * Sets this activity's requested orientation from its smallest width (dp) and, when given,
 * updates [dockLimit] with that same width.
 */
fun Activity.applyWindowOrientation(dockLimit: DockLimit? = null) {
    // Width is read once so the orientation and the dock limit use the same value.
    val smallestWidthDp = WindowOrientation.smallestWidthDp(this)
    requestedOrientation = WindowOrientation.requested(smallestWidthDp)
    dockLimit?.update(smallestWidthDp)
}
