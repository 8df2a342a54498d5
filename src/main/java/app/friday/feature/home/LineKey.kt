package app.friday.feature.home

import app.friday.core.config.MoodId

// The whole input a line's pick depends on: the mood and the speech slot.
data class LineKey(val mood: MoodId, val speech: SpeechLine)
