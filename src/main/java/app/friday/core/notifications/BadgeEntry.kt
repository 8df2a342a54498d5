/*
 * One active notification's facts, which badgeCounts filters and counts per app.
 */
package app.friday.core.notifications

/**
 * canShowBadge is false whenever the listener found no ranking for the key.
 */
data class BadgeEntry(
    val key: String,
    val app: PackageUser,
    val flags: Int,
    val canShowBadge: Boolean,
)
