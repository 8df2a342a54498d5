@file:JvmName("NotificationCountsKt")

package app.friday.core.notifications

// Counts per (package, profile) the notifications that may show a badge: the launcher's
// own, ongoing, foreground-service and group-summary notifications are excluded, and
// each key counts once.
internal fun badgeCounts(entries: List<BadgeEntry>, ownPackage: String): Map<PackageUser, Int> =
    entries
        .asSequence()
        // The launcher never counts its own notifications.
        .filter { it.app.packageName != ownPackage && it.canShowBadge }
        .filter { (it.flags and EXCLUDED_FLAGS) == 0 }
        // A key counts once.
        .distinctBy { it.key }
        .groupingBy { it.app }
        .eachCount()

/**
 * Any one of these bits excludes a notification: flags 0x62 AND 0x242 gives 0x42, nonzero, so it
 * is not counted.
 */
private const val EXCLUDED_FLAGS = 0x242 // ONGOING_EVENT[0x2] | FOREGROUND_SERVICE[0x40] | GROUP_SUMMARY[0x200]
