package app.friday.core.character

import android.util.Log

/**
 * The character package's line to the system log, kept behind an interface so it can be swapped out.
 * Production uses [Android].
 */
fun interface CharacterLog {
    fun warn(message: String)

    companion object {
        // Shared tag for every warning from this package, for filtering the log.
        const val TAG = "FridayCharacter"

        /** Production sink: plain `Log.w(TAG, …)`. */
        val Android: CharacterLog = CharacterLog { message -> Log.w(TAG, message) }
    }
}
