/*
 * Bundles the lock screen's mood with three display flags.
 */
package app.friday.feature.lock

import app.friday.core.config.MoodId

data class LockLook(val mood: MoodId, val shake: Boolean, val emergency: Boolean, val colour: Boolean)
