/*
 * Holds one goal record: an integer target, an optional unit, start date, deadline and archive
 * instant, timestamps, a version and an optional colour.
 */
package app.friday.domain.work

import java.time.Instant
import java.time.LocalDate

data class Goal(
    val id: GoalId,
    val title: String,
    val kind: GoalKind,
    val target: Int,
    val unit: String?,
    val startsOn: LocalDate?,
    val deadline: LocalDate?,
    val archivedAt: Instant?,
    val createdAt: Instant,
    val updatedAt: Instant,
    val version: Int,
    val colour: String? = null,
)
