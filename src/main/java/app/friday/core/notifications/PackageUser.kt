package app.friday.core.notifications

/**
 * Identifies a package together with its Android user.
 */
data class PackageUser(
	val packageName: String,
	val userSerial: Long,
)
