package app.friday.core.character

import app.friday.core.config.Choreography

/**
 * The gaze timing plan. One word step is [WORD_STEP_MS].
 */
internal object GazeChoreography {
    const val WORD_STEP_MS: Long = 45L

    /**
     * The ordered plan.
     *
     * [reducedMotion] drops the per-word step, so every offset is only its base value.
     */
    fun plan(sequence: GazeSequence, c: Choreography, reducedMotion: Boolean): List<GazeStep> {
        val step = if (reducedMotion) 0L else WORD_STEP_MS
        // A refAt of -1 means no ref glance is planned.
        val hasRef = sequence.refAt != -1
        return buildList {
            add(GazeStep(0L, GazeTarget.Speech))
            if (hasRef) {
                add(GazeStep(c.refGlanceBaseMs + sequence.refAt * step, GazeTarget.Ref))
            }
            // With 10 words and a ref, this is settleBaseMs + 450 + settleRefExtraMs, or
            // settleBaseMs + settleRefExtraMs under reduced motion.
            val settle = c.settleBaseMs + sequence.words * step + if (hasRef) c.settleRefExtraMs else 0L
            add(GazeStep(settle, null))
        }
    }
}
