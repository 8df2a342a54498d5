package app.friday.debug

import androidx.compose.runtime.MutableState
import app.friday.core.config.MoodId

/**
 * Mood-selection callback for the design gallery: stores the raw id of the picked [MoodId] in the
 * gallery's mood state.
 */
internal class DesignGalleryMoodSelector(
    private val moodIdDelegate: MutableState<String>,
) : (MoodId) -> Unit {
    override fun invoke(moodId: MoodId) {
        // Only the raw string is kept, so the state holds no MoodId.
        moodIdDelegate.value = moodId.value
    }
}
