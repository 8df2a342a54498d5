/*
 * Holds a private tag string, visible only within this file.
 */
package app.friday.core.data.work

private const val TAG = "MemoryEvents"
