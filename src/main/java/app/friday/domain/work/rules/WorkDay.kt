package app.friday.domain.work.rules

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

/** The logical workday: the date of the current contiguous waking block, so one night out belongs to one day. */
object WorkDay {
	/** The fallback when nothing is configured. */
	val DEFAULT_WAKE: LocalTime = LocalTime.of(7, 0)

	/** Resolves the wake time from a [saved] value, then a [config] default, then the built-in. */
	fun wake(
		saved: String?,
		config: String?,
	): LocalTime = parse(saved) ?: parse(config) ?: DEFAULT_WAKE

	/**
	 * Before [wake] (or [DEFAULT_WAKE] when null) the block still belongs to the previous day, resolved by
	 * the zone current at [now].
	 */
	fun of(
		now: Instant,
		zone: ZoneId,
		wake: LocalTime?,
	): LocalDate {
		val local = now.atZone(zone).toLocalDateTime()

		// With wake 07:00, 02:30 on a Saturday still belongs to Friday.
		return if (local.toLocalTime() < (wake ?: DEFAULT_WAKE)) local.toLocalDate().minusDays(1) else local.toLocalDate()
	}

	/**
	 * The next instant after [now] at which [of] would change. The offset changes only at the zone's
	 * transitions, so candidates are those within two days, plus the wake instant on the current and next
	 * two days; the earliest one past [now] where the workday actually changes wins.
	 */
	fun nextChange(
		now: Instant,
		zone: ZoneId,
		wake: LocalTime?,
	): Instant {
		val time = wake ?: DEFAULT_WAKE
		val current = of(now, zone, time)
		val today = now.atZone(zone).toLocalDate()
		val candidates = mutableListOf<Instant>()

		for (day in listOf(today, today.plusDays(1), today.plusDays(2))) {
			val onDay = ZonedDateTime.of(day, time, zone)
			// At an overlap the wake time occurs twice, so both instants are candidates. In a gap
			// ZonedDateTime.of shifts forward and both calls give the same instant.
			candidates += onDay.withEarlierOffsetAtOverlap().toInstant()
			candidates += onDay.withLaterOffsetAtOverlap().toInstant()
		}

		var transition = zone.rules.nextTransition(now)

		// An offset transition can move local time across the wake time without the wake instant
		// itself being reached.
		while (transition != null && transition.instant < now + Duration.ofDays(2)) {
			candidates += transition.instant
			transition = zone.rules.nextTransition(transition.instant)
		}

		// Candidates at which of() stays the same, such as the second wake instant of an overlap,
		// are skipped.
		return candidates
			.filter { it > now }
			.sorted()
			.first { of(it, zone, time) != current }
	}

	/**
	 * The logical date and the zone it was resolved in, recomputed whenever [now] crosses a boundary, the
	 * wake time changes or a [changes] event fires. The zone is re-read after every wait so it matches the
	 * instant [now] reports, and flows downstream so a consumer never pairs a workday with a zone it did not
	 * compute it from. Emissions are distinct on both.
	 */
	fun days(
		now: () -> Instant,
		zone: () -> ZoneId,
		wake: Flow<LocalTime>,
		changes: Flow<Unit> = emptyFlow(),
	): Flow<Pair<LocalDate, ZoneId>> =
		combine(wake.distinctUntilChanged(), changes.onStart { emit(Unit) }) { value, _ -> value }
			.transformLatest { w ->
				var currentZone = zone()
				var currentNow = now()

				emit(of(currentNow, currentZone, w) to currentZone)

				while (true) {
					val wait = Duration.between(currentNow, nextChange(currentNow, currentZone, w)).toMillis()
					// toMillis truncates sub-millisecond parts, so the extra millisecond wakes at
					// or just past the boundary and the next of() sees the new day. A past-due
					// change gives a 1 ms wait instead of a negative one.
					delay(wait.coerceAtLeast(0L) + 1)
					currentZone = zone()
					currentNow = now()
					emit(of(currentNow, currentZone, w) to currentZone)
				}
			}.distinctUntilChanged()

	/**
	 * Blank or unparseable text gives null, so the next fallback applies. "H:mm" accepts both
	 * "7:00" and "07:00".
	 */
	private fun parse(value: String?): LocalTime? =
		value?.let { runCatching { LocalTime.parse(it.trim(), TimeText) }.getOrNull() }

	private val TimeText: DateTimeFormatter = DateTimeFormatter.ofPattern("H:mm")
}
