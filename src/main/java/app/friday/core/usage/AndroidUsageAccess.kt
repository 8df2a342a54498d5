/*
 * Checks whether this app holds usage-stats access through the app-ops service, and builds an
 * intent that opens the system usage-access settings for this package.
 */
package app.friday.core.usage

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.provider.Settings

class AndroidUsageAccess(private val context: Context) : UsageAccess {

	override fun isGranted(): Boolean {
		// A missing app-ops service counts as not granted.
		val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
		val mode = appOps.unsafeCheckOpNoThrow(
			AppOpsManager.OPSTR_GET_USAGE_STATS,
			Process.myUid(),
			context.packageName,
		)
		return when (mode) {
			AppOpsManager.MODE_ALLOWED -> true
			// MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission grant.
			AppOpsManager.MODE_DEFAULT ->
				context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") ==
					PackageManager.PERMISSION_GRANTED
			else -> false
		}
	}

	/**
	 * The new-task flag lets the intent be started from a Context that is not an activity.
	 */
	override fun settingsIntent(): Intent =
		Intent(
			Settings.ACTION_USAGE_ACCESS_SETTINGS,
			Uri.parse("package:${context.packageName}"),
		).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
