package app.friday.feature.goals

import java.time.Instant

/** The remembered room and when it was saved. */
data class SavedRoom(val ids: List<String>, val at: Instant?)
