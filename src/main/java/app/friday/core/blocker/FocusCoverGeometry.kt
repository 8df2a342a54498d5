package app.friday.core.blocker

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowInsets
import android.view.WindowManager

/**
 * Where the focus cover goes: below the status bar and between the navigation bars, so the
 * system's own bars stay readable while the strip window paints the band above.
 */
internal object FocusCoverGeometry {

    fun place(context: Context): CoverPlace {
        val (width, height) = screenSize(context)
        val bars = bars(context)
        return CoverPlace(
            x = bars.navLeft,
            top = bars.status,
            width = width - bars.navLeft - bars.navRight,
            height = height - bars.status - bars.navBottom,
            bottomGap = bars.navBottom,
            fullHeight = height,
            spansWidth = bars.navLeft == 0 && bars.navRight == 0,
        )
    }

    // Insets are read ignoring visibility, like statusBarHeight, so a bar that hides for a moment
    // does not move the cover.
    private fun bars(context: Context): CoverBars {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return CoverBars(status = statusBarHeight(context))
        val insets = context.getSystemService(WindowManager::class.java).currentWindowMetrics.windowInsets
        val nav = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars())
        return CoverBars(
            status = insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top,
            navLeft = nav.left,
            navRight = nav.right,
            navBottom = nav.bottom,
        )
    }
}

/** Width and height of the window context's screen, in pixels. */
internal fun screenSize(context: Context): Pair<Int, Int> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bounds = context.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds
        bounds.width() to bounds.height()
    } else {
        val metrics = context.resources.displayMetrics
        metrics.widthPixels to metrics.heightPixels
    }

/** The cover window at [place]; focusable, so the emergency reason can be typed on it. */
internal fun coverParams(place: CoverPlace): WindowManager.LayoutParams =
    overlayParams(place.windowWidth, place.height, focusable = true).apply {
        x = place.x
        y = place.top
    }

/** The strip window: the whole width of the band above the cover. */
internal fun stripParams(place: CoverPlace): WindowManager.LayoutParams =
    overlayParams(WindowManager.LayoutParams.MATCH_PARENT, place.top, focusable = false)

private fun overlayParams(width: Int, height: Int, focusable: Boolean) =
    WindowManager.LayoutParams(
        width,
        height,
        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
        // Placed in screen coordinates, so y = top lands right under the status bar.
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            (if (focusable) 0 else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),
        PixelFormat.TRANSLUCENT,
    ).apply {
        gravity = Gravity.TOP or Gravity.START
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }
    }
