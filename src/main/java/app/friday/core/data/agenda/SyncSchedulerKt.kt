@file:JvmName("SyncSchedulerKt")

package app.friday.core.data.agenda

/** Unique name of the periodic sync work. */
internal const val SYNC_WORK_NAME = "dashboard-sync"

/** Repeat interval of the periodic sync, in minutes. */
internal const val SYNC_PERIOD_MIN = 60L

/** Flex window of the periodic sync, in minutes. */
internal const val SYNC_FLEX_MIN = 15L

/** Initial backoff for a failed run, in minutes. */
private const val BACKOFF_MIN = 15L
