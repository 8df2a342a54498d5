package app.friday.feature.home

import android.content.Context

/**
 * Resolves a string resource id through [context].
 */
internal class ContextStringLookup(private val context: Context) : (Int) -> String {
    /**
     * Resolves on every call, and an unknown id throws rather than returning a default.
     */
    override fun invoke(resId: Int): String = context.getString(resId)
}
