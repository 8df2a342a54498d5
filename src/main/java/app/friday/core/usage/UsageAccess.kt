package app.friday.core.usage

import android.content.Intent

/**
 * Checks Usage Access and provides the intent that lets the user grant it.
 */
interface UsageAccess {

    /** Whether Usage Access for this package is currently granted. */
    fun isGranted(): Boolean

    /** The intent that opens the Usage Access screen. */
    fun settingsIntent(): Intent?
}
