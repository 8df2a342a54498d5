package app.friday.core.usage

import android.content.Context
import android.content.Intent
import java.util.concurrent.ConcurrentHashMap

/**
 * Decides whether a package's foreground time is counted.
 *
 * Excluded: the app's own package, the packages in `extraExcluded` (by default `android` and
 * `com.android.systemui`), the home apps, and any package with no launch intent.
 */
class UsageFilter(
    private val context: Context,
    private val extraExcluded: Set<String> = DEFAULT_EXCLUDED,
) {

    /**
     * Holds false results too, so excluded packages skip the PackageManager queries.
     */
    private val cache = ConcurrentHashMap<String, Boolean>()

    /**
     * Volatile so a reset from one thread is seen by others; null means not yet queried.
     */
    @Volatile private var homePackages: Set<String>? = null

    /** Drops memoized results so the next [isCounted] call reflects a changed home screen. */
    fun reset() {
        cache.clear()
        homePackages = null
    }

    /** Whether [packageName] is counted. Memoized until [reset]. */
    fun isCounted(packageName: String): Boolean =
        cache.getOrPut(packageName) { compute(packageName) }

    /**
     * Cheap set checks run first; PackageManager is queried only when they pass.
     */
    private fun compute(packageName: String): Boolean {
        if (packageName == context.packageName) return false
        if (packageName in extraExcluded) return false
        if (packageName in homes()) return false
        return context.packageManager.getLaunchIntentForPackage(packageName) != null
    }

    private fun homes(): Set<String> {
        homePackages?.let { return it }
        // Home apps are the activities answering ACTION_MAIN with CATEGORY_HOME.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val result = context.packageManager.queryIntentActivities(intent, 0)
            .mapNotNull { it.activityInfo?.packageName }
            .toHashSet()
        homePackages = result
        return result
    }

    companion object {
        val DEFAULT_EXCLUDED: Set<String> = setOf("android", "com.android.systemui")
    }
}
