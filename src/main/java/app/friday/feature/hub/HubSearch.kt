package app.friday.feature.hub

import app.friday.core.common.SearchWords
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.GoalStatus
import app.friday.domain.work.rules.HomeTodos
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Hub search: matches one query against places, settings, todos and goals and returns the hits
 * for each bucket. Matching goes through [SearchWords].
 */
object HubSearch {
    private const val MAX_WORK = 8

    /** A blank query returns empty results; todos and goals are only searched when signed in and loaded. */
    fun find(
        query: String,
        places: Map<Place, List<String>>,
        settings: List<SettingRowHit>,
        view: WorkView,
        today: LocalDate,
        zone: ZoneId,
        signedIn: Boolean,
        planned: Set<String> = emptySet(),
    ): SearchResults {
        if (query.isBlank()) return SearchResults()
        fun hit(texts: List<String>) = SearchWords.matches(SearchWords.of(texts), query)

        val hitPlaces = places.filter { hit(it.value) }.keys.toList()
        val hitSettings = settings.filter { hit(listOf(it.title, it.sectionTitle) + it.keywords) }
        val loaded = signedIn && view.loaded

        val taskHits = if (loaded) {
            openTodos(view, today, zone, planned).filter { hit(listOf(it.title)) }.take(MAX_WORK)
        } else {
            emptyList()
        }
        val exact = query.squash()
        val goalHits = view.goals
            .filter { loaded && it.archivedAt == null && hit(listOf(it.title)) }
            .sortedBy { if (it.title.squash() == exact) 0 else 1 }
            .take(MAX_WORK)
            .map { g ->
                val st = GoalStatus.of(g, view, today)
                GoalHit(
                    g.id.value,
                    g.title,
                    st.behind ?: 0,
                    st.decide,
                    g.openDate(today),
                )
            }
        return SearchResults(hitPlaces, hitSettings, taskHits, goalHits)
    }

    // Lowercased letters and digits only, so exact-title goals sort first regardless of
    // punctuation and case.
    private fun String.squash() = lowercase().filter { it.isLetterOrDigit() }

    /** Deadline state of an open goal; null for other kinds. */
    private fun Goal.openDate(today: LocalDate): OpenDate? {
        // Negative once the deadline has passed. For example, today the 10th and a deadline on the
        // 13th gives 3, so DaysLeft(3).
        val days = deadline?.let { ChronoUnit.DAYS.between(today, it).toInt() }
        return if (kind != GoalKind.Open) null else when {
            days == null -> OpenDate.NoDate
            days > 0 -> OpenDate.DaysLeft(days)
            days == 0 -> OpenDate.EndsToday
            else -> OpenDate.Ended
        }
    }

    // Today's open items first (in `HomeTodos.open` order), then the remaining unfinished or
    // repeating tasks, then what was done today.
    private fun openTodos(view: WorkView, today: LocalDate, zone: ZoneId, planned: Set<String>): List<TodoHit> {
        val todos = HomeTodos.of(view, today, zone, planned.mapTo(HashSet()) { TaskId(it) })
        // Tasks already listed by HomeTodos are left out of the later list, so no task appears
        // twice.
        val onHome = (todos.open + todos.doneToday).mapTo(HashSet()) { it.task.id }
        val later = view.tasks
            .filter { it.id !in onHome && (it.repeat != null || it.doneAt == null) }
            .sortedWith(compareBy({ it.dueOn }, { it.createdAt }, { it.title }))
        val open = todos.open.map {
            val state = when {
                // Lateness is checked first, so a late repeating or dated task shows as Late.
                it.lateDays > 0 -> TodoState.Late
                it.task.repeat != null || it.task.dueOn != null -> TodoState.Today
                else -> TodoState.Undated
            }
            TodoHit(it.task.id.value, it.task.title, state)
        }
        val rest = later.map {
            val state = if (it.repeat != null) TodoState.Repeats else TodoState.Later
            TodoHit(it.id.value, it.title, state)
        }
        val finished = todos.doneToday.map { TodoHit(it.task.id.value, it.task.title, TodoState.Done) }
        return open + rest + finished
    }
}
