package app.friday.domain.presence

import app.friday.core.model.Agenda
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import java.time.Instant
import java.time.ZoneId

/**
 * Everything the presence policy reads, as one plain, immutable snapshot. No repositories, no clock,
 * no provider: the inputs are gathered elsewhere, built into this, and handed over.
 *
 * Some values are derived before they get here rather than recomputed from the rest:
 *  - [work]: the derived WorkView;
 *  - [changesAt]: schedule-change instants;
 *  - [planned]: the tasks planned for today.
 */
data class PresenceInputs(
    val now: Instant,
    val zone: ZoneId,
    val signedIn: Boolean,
    val agenda: Agenda,
    val work: WorkView = WorkView.empty,
    val prefs: PresencePrefs = PresencePrefs(),
    val signals: Set<PresenceSignal> = emptySet(),
    val changesAt: List<Instant> = emptyList(),
    val planned: Set<TaskId> = emptySet(),
)
