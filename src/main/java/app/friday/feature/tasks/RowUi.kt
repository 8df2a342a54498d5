/*
 * Describes one task row as shown within a section, with optional ring, time and goal colour.
 */
package app.friday.feature.tasks

import app.friday.domain.work.TaskId
import app.friday.domain.work.rules.MetaPart

data class RowUi(
    val id: TaskId,
    val section: Section,
    val title: String,
    val meta: List<MetaPart>,
    val ring: RingUi?,
    val struck: Boolean,
    val dimmed: Boolean,
    val late: Boolean,
    val time: RowTime? = null,
    val swipe: Boolean = false,
    val goalColour: String? = null,
) {
    /**
     * Joins the section name and id value, so one task shown in two sections gets two distinct
     * keys.
     */
    val key: String get() = "${section.name}:${id.value}"
}
