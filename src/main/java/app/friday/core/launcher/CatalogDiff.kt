package app.friday.core.launcher

import app.friday.core.model.AppKey

/**
 * The delta between two catalog reads: entries added or changed, and keys
 * removed.
 */
data class CatalogDiff(
    val upserts: List<AppEntry>,
    val removed: List<AppKey>,
) {
    /**
     * True if either list has at least one entry.
     */
    fun isNotEmpty(): Boolean = upserts.isNotEmpty() || removed.isNotEmpty()
}
