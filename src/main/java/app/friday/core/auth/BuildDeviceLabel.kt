/*
 * Joins manufacturer and model with a space, then trims outer whitespace from the result.
 */
package app.friday.core.auth

import android.os.Build

object BuildDeviceLabel : DeviceLabel {
    override fun label(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}".trim()
}
