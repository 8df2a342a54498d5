package app.friday.feature.lock

import android.content.Context
import android.content.pm.LauncherApps
import android.content.res.Resources
import android.os.UserManager
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import app.friday.core.model.LaunchableApp

/**
 * Loads the opening app's badged launcher icon as a 96dp [ImageBitmap]. The user is resolved from
 * the app's serial number, and the activity is matched by class name. A null [app], a missing
 * activity, or any failure gives a null bitmap.
 */
internal fun loadLockIcon(
    app: LaunchableApp?,
    context: Context,
    packageName: String,
    resources: Resources,
): ImageBitmap? =
    runCatching {
        // A null app returns before any system service is touched. runCatching turns a failed user
        // lookup or activity query into null. Both sides are 96dp in px, so density 2.75 gives a
        // 264 by 264 bitmap.
        if (app == null) null else
            context.getSystemService(UserManager::class.java)
                .getUserForSerialNumber(app.key.userSerial)
                .let { user ->
                    context.getSystemService(LauncherApps::class.java)
                        .getActivityList(packageName, user)
                        .firstOrNull { it.componentName.className == app.key.className }
                        ?.getBadgedIcon(resources.displayMetrics.densityDpi)
                        ?.toBitmap(
                            (resources.displayMetrics.density * 96f).toInt(),
                            (96f * resources.displayMetrics.density).toInt(),
                        )
                        ?.asImageBitmap()
                }
    }.getOrNull()
