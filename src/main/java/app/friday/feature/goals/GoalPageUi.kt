package app.friday.feature.goals

import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * State of one goal page: its heading, the week rings and journal [days] from [firstDay] to
 * [today], the optional per-day task [each], and progress [done] against [target].
 */
data class GoalPageUi(
	val id: GoalId,
	val title: String,
	val colour: String?,
	val kind: GoalKind,
	val head: PageHead,
	val today: LocalDate,
	val rings: List<WeekRing>,
	val firstDay: LocalDate,
	val days: List<JournalDay>,
	val each: EachTask?,
	val done: Int,
	val target: Int,
	val deadline: LocalDate?,
	val unit: String?,
) {
	/** The rings of the week [weeksBack] weeks before the newest one ([weeksBack] 0 = the newest week). */
	fun week(weeksBack: Int): List<WeekRing> {
		// Example: with 21 rings and weeksBack 1, end is 14, giving rings 7 until 14.
		val end = (rings.size - weeksBack * WEEK)
		// Clamping leaves a short oldest week partial and a week older than the first ring empty,
		// instead of throwing.
		return rings.subList((end - WEEK).coerceAtLeast(0), end.coerceIn(0, rings.size))
	}

	/** How many weeks back can be shown: whole weeks from [firstDay] to [today], capped by the rings' weeks. */
	val weeksBackMax: Int
		get() = (ChronoUnit.DAYS.between(firstDay, today).toInt() / WEEK).coerceAtMost((rings.size / WEEK) - 1).coerceAtLeast(0)

	companion object {
		const val WEEK: Int = 7
	}
}
