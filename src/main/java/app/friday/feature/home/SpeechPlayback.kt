package app.friday.feature.home

import app.friday.core.config.TokensFile

/**
 * Once-only playback state for the speech's running view — a plain holder, not a
 * [androidx.compose.runtime.State], so a change never schedules a recomposition.
 */
class SpeechPlayback {
    var wordMs: Float = DEFAULT_WORD_MS
        private set
    var staggerMs: Float = DEFAULT_STAGGER_MS
        private set

    /**
     * Null until the first claim, so any first claim returns true.
     */
    private var choreographed: LineKey? = null
    private var revealed: LineKey? = null

    /** Reads the `wordIn` motion values from tokens, or falls back to the defaults. */
    fun configure(tokens: TokensFile) {
        // Each value falls back on its own when its token is missing.
        wordMs = tokens.motionNumber("wordIn", "ms")?.toFloat() ?: DEFAULT_WORD_MS
        staggerMs = tokens.motionNumber("wordIn", "staggerMs")?.toFloat() ?: DEFAULT_STAGGER_MS
    }

    fun isRevealed(key: LineKey): Boolean = revealed == key

    /** Mark [key] as revealed — false if it already was. */
    fun claimReveal(key: LineKey): Boolean {
        // Compare before overwriting; only one key is held, so alternating A, B, A returns true
        // each time.
        val first = revealed != key
        revealed = key
        return first
    }

    /** Mark [key] as the singular choreography subject — false on a re-claim. */
    fun claimChoreography(key: LineKey): Boolean {
        val first = choreographed != key
        choreographed = key
        return first
    }

    companion object {
        /** One word every 45ms. */
        const val DEFAULT_STAGGER_MS = 45f
        const val DEFAULT_WORD_MS = 420f
    }
}
