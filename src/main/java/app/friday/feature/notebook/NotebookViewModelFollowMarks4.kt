package app.friday.feature.notebook

import app.friday.core.data.notebook.DaySummary
import app.friday.domain.work.WorkView
import java.time.LocalDate
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref

/**
 * Recomputes the month-view marks for the visible days and publishes the non-null ones to the
 * notebook state.
 */
internal suspend fun followMarks(
    pair: Pair<WorkView?, Pair<List<DaySummary>, LocalDate>>,
    cachedFor: Ref.ObjectRef<Pair<WorkView?, LocalDate>>,
    cache: Ref.ObjectRef<Map<LocalDate, DayMark?>>,
    viewModel: NotebookViewModel,
) {
    val (current, tail) = pair
    val (days, today) = tail
    // One cache per (work, today) — a new work or a new day starts fresh.
    val key = current to today
    // A different work or today empties the cache before any entry is reused.
    if (key != cachedFor.element) cache.element = emptyMap()
    val known = cache.element
    // Only a loaded work feeds page rows into the marks.
    val live = if (current?.loaded == true) current else null
    // With a loaded work the marks are computed on the compute dispatcher; otherwise inline.
    val clock = viewModel.dayClock()
    val marks = if (live == null) marksFor(days, known, live, today, clock) else withContext(viewModel.compute) {
        marksFor(days, known, live, today, clock)
    }
    cachedFor.element = key
    // Replaced wholesale, so days no longer visible drop out of the cache.
    cache.element = marks
    // Null marks stay cached to skip recomputing them but are kept out of the state.
    val present = buildMap<LocalDate, DayMark> {
        for ((day, mark) in marks) if (mark != null) put(day, mark)
    }
    viewModel.state.update { it.copy(marks = present) }
}

/**
 * The mark of each of [days], reusing the entries already in [known]; page rows are read from
 * [live] only for days that [DayReach.inWorkData] accepts for [today].
 */
private fun marksFor(
    days: List<DaySummary>,
    known: Map<LocalDate, DayMark?>,
    live: WorkView?,
    today: LocalDate,
    clock: DayClock,
): Map<LocalDate, DayMark?> = buildMap(days.size) {
    for (summary in days) {
        val day = summary.day
        // Membership test, so a cached null mark is reused rather than recomputed.
        put(day, if (day in known) known[day] else DayMark.of(summary, live?.takeIf { DayReach.inWorkData(day, today) }?.let { pageRows(it, day, clock) }))
    }
}
