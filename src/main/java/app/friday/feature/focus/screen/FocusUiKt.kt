@file:JvmName("FocusUiKt")

package app.friday.feature.focus.screen

/** One minute in milliseconds. */
const val MINUTE_MS: Long = 60_000L

/** [leftMs] rounded up to whole minutes. */
fun minutesLeft(leftMs: Long): Long = (leftMs + MINUTE_MS - 1L) / MINUTE_MS
