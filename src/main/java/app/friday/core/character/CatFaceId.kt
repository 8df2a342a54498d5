package app.friday.core.character

import app.friday.core.config.MoodId
import app.friday.core.config.ReactionId

/** The cat's faces; [Happy] is the default. */
enum class CatFaceId {
    /**
     * Order matters, because CatArt indexes its face list by ordinal.
     */
    Happy,
    Focused,
    Worried,
    Angry,
    Proud,
    Sad,
    Sleepy;

    companion object {
        /** Reaction wins over mood; an unknown mood falls back to [Happy]. */
        fun of(mood: MoodId, reaction: ReactionId?): CatFaceId = when (reaction) {
            // Only these four reactions pick a face. Any other or null reaction matches mood by
            // name, ignoring case.
            Reactions.joy, Reactions.relief -> Happy
            Reactions.skeptic -> Focused
            Reactions.shut -> Sleepy
            else -> entries.find { it.name.equals(mood.value, ignoreCase = true) } ?: Happy
        }
    }
}
