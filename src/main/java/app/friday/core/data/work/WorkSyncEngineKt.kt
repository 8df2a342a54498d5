/*
 * Declares a file-private tag constant, visible only within this file.
 */
@file:JvmName("WorkSyncEngineKt")

package app.friday.core.data.work

private const val TAG = "WorkSync"
