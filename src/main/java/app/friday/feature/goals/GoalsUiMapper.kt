package app.friday.feature.goals

import app.friday.core.garden.RoomThings
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.Task
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.GoalKinds
import app.friday.domain.work.rules.GoalStatus
import app.friday.domain.work.rules.Repeat
import app.friday.domain.work.rules.RoomGoals
import app.friday.domain.work.rules.isDueOn
import app.friday.feature.tasks.Today

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Maps goal statuses onto what the goals screen shows: the header, one card per
 * active goal in [GoalStatus] order, the fold of archived goals and the open sheet.
 */
object GoalsUiMapper {
    fun map(view: WorkView, day: Today, local: LocalGoals, room: SavedRoom? = null): GoalsUi {
        val today = day.date
        val zone = day.zone
        val live = view.goals.filter { it.archivedAt == null }
        // Cards, the header counts and the behind title all follow this one ordering; archived
        // goals are left out of it.
        val statuses = GoalStatus.order(live.map { GoalStatus.of(it, view, today) })
        val cards = statuses.map { card(it, view, day) }

        val archived =
            view.goals
                .filter { it.archivedAt != null }
                .sortedBy { it.title }
                .takeIf { it.isNotEmpty() }
                ?.let { list ->
                    ArchivedFold(
                        open = local.archivedOpen,
                        cards =
                            list.map { g ->
                                val on = g.archivedAt?.atZone(zone)?.toLocalDate()
                                // Archived cards still get a full status, so the reached, ended
                                // and orphan flags are still set; the date comes from archivedAt
                                // in the day's zone.
                                card(GoalStatus.of(g, view, today), view, day, archivedOn = on)
                            },
                    )
                }

        // Open goals count towards openCount but not towards onTrack or goalCount. With two count
        // goals on track, one behind and one open goal, that gives 2 of 3, and 4 in all.
        val header =
            GoalsHeader(
                onTrack = statuses.count { it.onTrack && it.goal.kind != GoalKind.Open },
                active = statuses.count { it.goal.kind != GoalKind.Open },
                total = statuses.size,
                behind =
                    statuses.firstOrNull { !it.decide && (it.behind ?: 0) > 0 }?.goal?.title,
                decide = statuses.count { it.decide },
            )

        return GoalsUi(
            loaded = view.loaded,
            header = header,
            cards = cards,
            archived = archived,
            toast = local.toast,
            sheet = local.sheet?.let { sheet(it, view, room) },
            day = today,
        )
    }

    /**
     * One goal's card; a non-null [archivedOn] marks a card in the archived fold,
     * which gets no buttons and no room thing.
     */
    fun card(
        status: GoalStatus,
        view: WorkView,
        day: Today,
        archivedOn: LocalDate? = null,
    ): GoalCardUi {
        val today = day.date
        val g = status.goal
        val archived = archivedOn != null
        return GoalCardUi(
            id = g.id,
            title = g.title,
            kind = g.kind,
            target = g.target,
            unit = g.unit,
            number = status.number,
            deadline = g.deadline,
            reached = status.reached,
            ended = status.ended,
            orphan = status.orphan,
            visual = visual(status, view, today, archived),
            status =
                if (archivedOn != null) CardStatus.Archived(archivedOn)
                else statusOf(status, today),
            buttons =
                when {
                    // Archived wins over every flag. After that, reached is checked before ended,
                    // so a goal that is both reached and ended gets the Reached buttons.
                    archived -> null
                    status.reached -> CardButtons.Reached
                    status.ended -> CardButtons.Ended
                    status.orphan -> CardButtons.Orphan
                    else -> null
                },
            colour = g.colour,
            archivedOn = archivedOn,
            // Only open goals get a journal card.
            open = if (g.kind == GoalKind.Open) GoalJournal.card(g, view, day) else null,
            // Archived goals keep no room thing.
            thing =
                if (archived) null
                else RoomThings.of(status, today),
        )
    }

    /**
     * The card's picture: none for open, ended and unreached orphan goals; stamps
     * for streaks; marks or a ruler for the other kinds until reached. Archived
     * cards drop today's stamp and the expected pace.
     */
    private fun visual(
        status: GoalStatus,
        view: WorkView,
        today: LocalDate,
        archived: Boolean,
    ): CardVisual {
        val g = status.goal
        // A reached orphan falls through, so it still shows its stamps, or None if it is not a
        // streak.
        if (g.kind == GoalKind.Open || status.ended || (status.orphan && !status.reached)) {
            return CardVisual.None
        }
        if (g.kind == GoalKind.Streak) {
            // An archived card drops today's stamp.
            val stamps = status.days
            // tickable also needs a recurring member task due today; without one, the today stamp
            // shows but cannot be ticked.
            return CardVisual.Stamps(
                ticked = if (archived) stamps.dropLast(1) else stamps,
                todayOpen = !archived && !status.tickedToday,
                // An archived goal's row is settled history, never a live control.
                canStamp = !archived && !status.tickedToday && stampTask(g, view, today) != null,
            )
        }
        // Streaks are handled above, so a reached streak keeps its stamps while other reached
        // kinds show nothing.
        if (status.reached) return CardVisual.None
        return countPicture(status.done, g.target, if (archived) null else status.expected)
    }

    /** Largest target still drawn as single marks; larger ones get a ruler. */
    private const val MANUAL_MARK_LIMIT = 30

    /**
     * Targets up to [MANUAL_MARK_LIMIT] draw as single marks, larger ones as a
     * ruler with the expected pace.
     */
    fun countPicture(done: Int, target: Int, pace: Double?): CardVisual =
        if (target <= MANUAL_MARK_LIMIT) {
            // done is clamped into 0..target and a negative target becomes 0. With done 35 and
            // target 30, the card shows 30 of 30 marks.
            CardVisual.Marks(done.coerceIn(0, target.coerceAtLeast(0)), target.coerceAtLeast(0))
        } else {
            // target is above the mark limit here, so only done needs a lower bound.
            CardVisual.Ruler(done.coerceAtLeast(0), target, pace)
        }

    /**
     * The task a streak goal's today stamp ticks: a recurring member task due
     * today, daily tasks first, then by title.
     */
    fun stampTask(goal: Goal, view: WorkView, today: LocalDate): Task? =
        view.tasks
            .filter { it.goalId == goal.id && it.repeat != null && isDueOn(it, today) }
            .minWithOrNull(
                compareBy<Task> { it.repeat != Repeat.Daily }.thenBy { it.title }
            )

    private fun statusOf(status: GoalStatus, today: LocalDate): CardStatus {
        val g = status.goal
        val behind = status.behind
        return when {
            // The checks run in the same order as the buttons: reached, then ended, then orphan.
            status.reached -> CardStatus.Reached
            status.ended ->
                CardStatus.EndedAgo(
                    ChronoUnit.DAYS.between(g.deadline, today)
                )
            status.orphan -> CardStatus.Orphan
            else ->
                CardStatus.Active(
                    today = status.today,
                    rest =
                        when {
                            g.kind == GoalKind.Open -> null
                            // Streaks point to the next day until today is ticked.
                            g.kind == GoalKind.Streak ->
                                if (status.tickedToday) null
                                else StatusRest.StreakNext(status.number + 1)
                            // A behind of zero or less counts as on pace.
                            behind != null ->
                                if (behind > 0) StatusRest.Behind(behind)
                                else StatusRest.OnPace
                            else ->
                                StatusRest.ToGo((g.target - status.done).coerceAtLeast(0))
                        },
                )
        }
    }

    /** Fills in the computed parts of the open sheet; other sheets pass as they are. */
    private fun sheet(sheet: GoalSheet, view: WorkView, room: SavedRoom?): GoalSheet =
        when (sheet) {
            // The goals to switch to come from the saved room, if there is one.
            is GoalSheet.Edit ->
                sheet.copy(
                    room =
                        RoomGoals.switch(
                            view.goals,
                            ids = room?.ids,
                            at = room?.at,
                            pick = sheet.id,
                        ),
                    kindFixed = view.goal(sheet.id)?.let { GoalKinds.hasTicks(it, view) } ?: false,
                )
            is GoalSheet.Link -> sheet.copy(rows = linkRows(sheet, view))
            else -> sheet
        }

    /**
     * Tasks that can be linked, filtered by the query: those linked when the sheet
     * opened come first, then the rest A→Z. A row names the active goal it is
     * linked to elsewhere, if any.
     */
    fun linkRows(sheet: GoalSheet.Link, view: WorkView): List<LinkRowUi> {
        // A blank or all-space query keeps every linkable task.
        val q = sheet.query.trim().lowercase()
        return view.tasks
            .filter { feeds(it) && (q.isEmpty() || it.title.lowercase().contains(q)) }
            .sortedWith(
                compareByDescending<Task> { it.id in sheet.original }
                    .thenBy { it.title.lowercase() }
            )
            .map { t ->
                // An archived holder is not named.
                val held =
                    t.goalId
                        ?.takeIf { it != sheet.goalId }
                        ?.let { id -> view.goal(id) }
                        ?.takeIf { it.archivedAt == null }
                        ?.title
                LinkRowUi(t.id, t.title, t.repeat, t.dueOn, held)
            }
    }

    /**
     * The single daily task feeding a count goal; null for other kinds or when
     * there is not exactly one.
     */
    fun eachTask(goal: Goal, view: WorkView): EachTask? {
        if (goal.kind != GoalKind.Count) return null
        // Only Daily repeats count here; tasks with other repeats are ignored.
        val members = view.tasks.filter { it.goalId == goal.id && it.repeat == Repeat.Daily }
        // Zero daily tasks gives null, and so do two or more.
        return members.singleOrNull()?.let { EachTask(it.id, it.title, it.count) }
    }

    /** Rows that may take a link: undone ONE-TIME tasks, plus any RECURRING one. */
    private fun feeds(t: Task): Boolean = t.repeat != null || t.doneAt == null
}
