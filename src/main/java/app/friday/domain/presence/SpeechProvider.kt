package app.friday.domain.presence

/**
 * Produces a line of speech for a context.
 */
interface SpeechProvider {
    /**
     * Suspending, so it must be called from a coroutine or suspend function. Null when no line
     * renders for the context.
     */
    suspend fun speak(context: SpeechContext): Speech?
}
