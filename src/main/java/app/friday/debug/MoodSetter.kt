package app.friday.debug

import androidx.compose.runtime.MutableState

import app.friday.core.config.MoodId

// Sets the gallery's selected mood.
private class MoodSetter(private val moodIdDelegate: MutableState<MoodId>) :
    (MoodId) -> Unit {
    /**
     * Writing value makes Compose recompose whatever reads this state.
     */
    override fun invoke(mood: MoodId) {
        moodIdDelegate.value = mood
    }
}
