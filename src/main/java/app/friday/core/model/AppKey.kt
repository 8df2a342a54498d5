package app.friday.core.model

/**
 * Stable identifier for an app, including which profile it lives in.
 */
data class AppKey(
    val packageName: String,
    val className: String,
    val userSerial: Long,
) {
    /** `"<userSerial>:<package>/<class>"`; reversed by [decode]. */
    fun encode(): String = "$userSerial$USER_SEPARATOR$packageName$CLASS_SEPARATOR$className"

    companion object {
        private const val USER_SEPARATOR = ':'
        private const val CLASS_SEPARATOR = '/'

        /** Inverse of [encode]; null if [encoded] isn't in that shape. */
        fun decode(encoded: String): AppKey? {
            val userIdx = encoded.indexOf(USER_SEPARATOR)
            // Searching only after the serial means the first slash ends the package; later
            // slashes stay in the class name.
            val classIdx = encoded.indexOf(CLASS_SEPARATOR, userIdx + 1)
            val serial = if (userIdx > 0) encoded.substring(0, userIdx).toLongOrNull() else null
            // Rejects a non-numeric serial, empty package or empty class; "10:com.a/.Main" gives
            // serial 10, package com.a, class .Main.
            return if (serial == null || classIdx <= userIdx + 1 || classIdx >= encoded.lastIndex) {
                null
            } else {
                AppKey(
                    packageName = encoded.substring(userIdx + 1, classIdx),
                    className = encoded.substring(classIdx + 1),
                    userSerial = serial,
                )
            }
        }
    }
}
