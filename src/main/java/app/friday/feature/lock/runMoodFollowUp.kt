package app.friday.feature.lock

import androidx.compose.runtime.MutableState

import app.friday.core.character.CharacterState
import app.friday.core.character.GazeTarget
import app.friday.core.config.BlockerConfig
import app.friday.core.config.GazeId
import app.friday.core.config.MoodId
import app.friday.core.config.ReactionId

import kotlinx.coroutines.delay

/** Follows up on the current mood, depending on whether the sheet is up and whether the hop is playing. */
internal suspend fun CharacterState.onSheet(
    sheet: MutableState<Boolean>,
    settings: BlockerConfig,
    labels: Map<String, String>,
    mood: MoodId?,
    bubble: MutableState<String>,
    hopping: MutableState<Boolean>,
) {
    val character = this
    // The sheet takes precedence over hopping; only one branch runs per call.
    when {
        // With the sheet up, the skeptic pose stays and the gaze falls down.
        sheet.value -> {
            // Held: the timeout is Long.MAX_VALUE.
            character.react(ReactionId("skeptic"), Long.MAX_VALUE)
            character.setGaze(GazeTarget.Named(GazeId("down")))
            // Small pause, then the question.
            delay(settings.motion.questionDelayMs)
            // getValue throws if labels has no such key.
            bubble.value = labels.getValue("emergencyQuestion")
        }

        // While hopping, mood and gaze are left untouched.
        hopping.value -> Unit

        else -> {
            // Clears the mood first so it is applied afresh.
            character.forceMood(null)
            // A null mood leaves the mood cleared.
            character.forceMood(mood)
            character.restGaze()
        }
    }
}
