@file:JvmName("HomeResetKt")

package app.friday.core.launcher

/**
 * Same strings as Intent.ACTION_MAIN and Intent.CATEGORY_HOME, so this function needs no Intent
 * object.
 */
private const val ACTION_MAIN = "android.intent.action.MAIN"
private const val CATEGORY_HOME = "android.intent.category.HOME"

/**
 * How [action] and [categories] read as a HOME reset, or null when the intent is not a HOME
 * intent. [wasResumed] is whether the surface was resumed when the intent arrived.
 */
fun classifyHomeIntent(
    action: String?,
    categories: Set<String>?,
    wasResumed: Boolean,
): HomeReset? {
    // Both must match; null categories never count as HOME, whatever the action.
    return if (action == ACTION_MAIN && categories != null && CATEGORY_HOME in categories) {
        if (wasResumed) HomeReset.Animated else HomeReset.Instant
    } else {
        null
    }
}
