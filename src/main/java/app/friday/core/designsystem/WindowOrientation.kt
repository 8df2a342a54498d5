package app.friday.core.designsystem

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import kotlin.math.min

/**
 * Below 600 dp smallest width, portrait is forced; 411 gives portrait and 600 unspecified.
 */
object WindowOrientation {
    /** Which orientation a window of this smallest width should demand (`SCREEN_ORIENTATION_*`). */
    fun requested(smallestWidthDp: Int): Int =
        if (smallestWidthDp < WindowClass.MEDIUM_FROM) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /**
     * The smallest side of the largest window this app can occupy, in dp; before API 30 the
     * display's real size serves.
     */
    fun smallestWidthDp(context: Context): Int {
        val density = context.resources.displayMetrics.density
        val widthPx = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = context.getSystemService(WindowManager::class.java)
                .maximumWindowMetrics.bounds
            // Taking the shorter side makes the result the same in either rotation.
            min(bounds.width(), bounds.height())
        } else {
            val size = Point()
            @Suppress("DEPRECATION")
            context.getSystemService(WindowManager::class.java)
                .defaultDisplay.getRealSize(size)
            min(size.x, size.y)
        }
        // Truncates toward zero: 1079 px at density 2.625 gives 411 dp.
        return (widthPx / density).toInt()
    }
}
