package app.friday.core.data.work

import app.friday.domain.work.Completion
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.GoalProgress
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.TaskShare
import app.friday.domain.work.replay.ServerCopy
import app.friday.domain.work.rules.Repeat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/**
 * The showcase "spec" workspace: tasks, goals, completion days and goal progress, all dated
 * relative to [today] in [zone].
 *
 * Beside the counted and streak goals stand two open goals — [openGoals] — with no target.
 */
class FakeSpecSeed(
  private val today: LocalDate,
  private val zone: ZoneId,
) {
  /**
   * Starts and deadlines are day offsets from today, negative for the past; this goal runs from 65
   * days ago to 73 days ahead.
   */
  private val neetCode = goal("g1", "NeetCode 150", GoalKind.Count, 150, "problems", -NEET_START, NEET_END, INDIGO)
  private val exercise = goal("g2", "Exercise", GoalKind.Streak, 30, null, -EXERCISE_START, null, GREEN)
  private val books = goal("g3", "Read 12 books", GoalKind.Count, BOOKS, "books", -BOOKS_START, null, AMBER)

  /** The card's [GoalKind.Count] goal; its number accrues from the completions of [cardTasks]. */
  private val longGoal = goal(
    raw = "g8",
    title = "Revise organic chemistry before the exam",
    kind = GoalKind.Count,
    target = CARD_TARGET,
    unit = "questions",
    starts = -20,
    deadline = 30,
    colour = VIOLET,
  )

  /** Tasks against [longGoal]: a one-off due today and a daily MCQ repeat. */
  private val cardTasks = listOf(
    task(
      "t30",
      "Read chapters four to six of the chemistry book, mark every question I get wrong, " +
        "and redo them all before the mock test",
      due = 0,
      goal = longGoal.id,
      created = -2,
    ),
    task("t31", "40 chemistry MCQs", repeat = "daily", goal = longGoal.id, count = MCQS, estimate = 50, created = -6),
  )

  /** Today 25 and yesterday 28 on the MCQ task — history behind the card's count. */
  private val cardDays = listOf(
    Completion(id("t31"), today, MCQS_TODAY),
    Completion(id("t31"), today.minusDays(1), MCQS_YESTERDAY),
  )

  /** The card's progress. */
  private val cardProgress = listOf(
    GoalProgress(
      goalId = longGoal.id,
      kind = GoalKind.Count,
      done = CARD_DONE,
      target = CARD_TARGET,
      streak = 0,
      expected = null,
      behind = null,
      pace = null,
      tasks = listOf(TaskShare(id("t31"), CARD_DONE)),
    ),
  )

  /** The two open goals, NEET and UPSC, with NEET's tasks, counts and progress. */
  private val openGoals = object {
    // Open goals have no target, so target is 0.
    val neet = goal("g4", "NEET", GoalKind.Open, 0, null, -NEET_OPEN_START, NEET_OPEN_DAYS, PINK)
    val upsc = goal("g5", "UPSC", GoalKind.Open, 0, null, -1, null, CYAN)
    // The same order as the two entries of [progress].
    val goals = listOf(neet, upsc)

    /** NEET's tasks: a daily MCQ repeat, a weekly revision and three done one-offs. */
    fun tasks() = listOf(
      task(
        "n1",
        "40 Physics MCQs",
        due = -NEET_OPEN_START,
        repeat = "daily",
        goal = neet.id,
        count = MCQS,
        estimate = 50,
        created = -21,
      ),
      task(
        "n2",
        "Bio revision",
        due = -NEET_OPEN_START,
        repeat = "weekly:MO,WE,FR",
        goal = neet.id,
        created = -21,
      ),
      task("n3", "Mock test 3", due = -1, goal = neet.id, doneOn = -1, created = -6),
      task("n4", "Mock test 2", due = -8, goal = neet.id, doneOn = -8, created = -12),
      task("n5", "Chemistry ch. 6 notes", due = 0, goal = neet.id, doneOn = 0, created = -2),
    )

    /**
     * The counts behind [progress]'s figures: the daily MCQs of [MCQ_DAYS] (newest first, zero days
     * skipped), then the revision days of the past [NEET_OPEN_START] days but the latest.
     */
    fun counts(): List<Completion> = MCQ_DAYS
      .mapIndexedNotNull { back, n ->
        n.takeIf { it > 0 }?.let { Completion(id("n1"), today.minusDays(back.toLong()), it) }
      } +
      (1..NEET_OPEN_START).map { today.minusDays(it) }
        .filter { it.dayOfWeek in REVISION_DAYS }
        .drop(1)
        .map { Completion(id("n2"), it, 1) }

    /**
     * NEET's progress derived from [all]: the total of its tasks' counts, the run of worked days
     * ending today or yesterday, and each task's share. UPSC has nothing recorded.
     */
    fun progress(all: List<Completion>): List<GoalProgress> {
      // Every task here belongs to NEET, so the filter keeps all five ids.
      val neetTaskIds = tasks().filter { it.goalId == neet.id }.map(Task::id).toSet()
      // Zero counts never make a worked day or add to a total. The done one-offs n3 to n5 come in
      // here as count-1 completions only because [all] is the full list from [build].
      val counts = all.filter { it.taskId in neetTaskIds && it.count > 0 }
      val workedDays = counts.map(Completion::onDate).toSet()
      // A run still counts when today has no work yet, starting from yesterday instead. From n1
      // alone the streak is at least 3 (today, 1 and 2 days ago). Day 3 has no MCQs, so whether
      // the run goes on depends on the revision and one-off days, and so on today's weekday.
      var lastWorkedOn = if (today in workedDays) today else today.minusDays(1)
      var streak = 0
      while (lastWorkedOn in workedDays) {
        streak++
        lastWorkedOn = lastWorkedOn.minusDays(1)
      }
      // With the shown data, done is 621 MCQs + 8 revisions + 3 one-offs = 632. Each task's share
      // sums its own counts, so the shares add up to done.
      return listOf(
        GoalProgress(
          goalId = neet.id,
          kind = GoalKind.Open,
          done = counts.sumOf(Completion::count),
          target = 0,
          streak = streak,
          expected = null,
          behind = null,
          pace = null,
          tasks = neetTaskIds.map { TaskShare(it, counts.filter { c -> c.taskId == it }.sumOf(Completion::count)) },
        ),
        GoalProgress(
          goalId = upsc.id,
          kind = GoalKind.Open,
          done = 0,
          target = 0,
          streak = 0,
          expected = null,
          behind = null,
          pace = null,
        ),
      )
    }
  }

  /**
   * Order matters: completions are derived from the tasks' done times, and NEET's progress is
   * derived from those completions.
   */
  fun build(): ServerCopy {
    val tasks = open() + done() + cardTasks + openGoals.tasks()
    // Each done task becomes a count-1 completion on the day of its done time, taken back to a
    // date in [zone]. That is the same zone [at] used, so the day is today plus its doneOn.
    val work = cardDays + neetCodeDays() + pushupDays() + listOf(
      // Today's counts on the NeetCode and water tallies.
      Completion(id("t2"), today, 2),
      Completion(id("t11"), today, 5),
    ) + tasks.mapNotNull { task -> task.doneAt?.let { Completion(task.id, it.atZone(zone).toLocalDate(), 1) } } +
      openGoals.counts()
    // These figures are fixed by hand; only the open goals' progress is computed, from the
    // complete [work].
    val progress = listOf(
      GoalProgress(
        goalId = neetCode.id,
        kind = GoalKind.Count,
        done = NEET_DONE,
        target = 150,
        streak = 0,
        expected = NEET_EXPECTED,
        behind = NEET_BEHIND,
        pace = "$NEET_BEHIND behind",
        tasks = listOf(TaskShare(id("t2"), NEET_DONE)),
      ),
      GoalProgress(
        goalId = exercise.id,
        kind = GoalKind.Streak,
        done = STREAK,
        target = STREAK_TARGET,
        streak = STREAK,
        expected = null,
        behind = null,
        pace = null,
        tasks = listOf(TaskShare(id("t3"), PUSHUP_DAYS.size)),
      ),
      GoalProgress(
        goalId = books.id,
        kind = GoalKind.Count,
        done = BOOKS_READ.size,
        target = BOOKS,
        streak = 0,
        expected = null,
        behind = null,
        pace = null,
        tasks = listOf(TaskShare(id("t6"), 0)) + BOOKS_READ.indices.map { TaskShare(id("r$it"), 1) },
      ),
    ) + cardProgress + openGoals.progress(work)
    return ServerCopy(
      tasks = tasks,
      goals = listOf(neetCode, exercise, books, longGoal) + openGoals.goals,
      completions = work,
      progress = progress,
    )
  }

  /** The open tasks. */
  private fun open(): List<Task> {
    return listOf(
      task("t1", "Submit expense report", due = -2, created = -9),
      task(
        "t2",
        "NeetCode",
        due = null,
        repeat = "daily",
        goal = neetCode.id,
        count = 4,
        estimate = 50,
        notes = "Blind 75 order. Arrays first.",
        created = -NEET_START,
      ),
      task(
        "t3",
        "20 pushups",
        due = null,
        repeat = "daily",
        goal = exercise.id,
        created = -EXERCISE_START,
      ),
      task(
        "t4",
        "PR review for the Instafarm checkout flow before standup",
        due = 0,
        estimate = 50,
        notes = "https://github.com/demo-user/instafarm/pull/88",
        created = -1,
      ),
      task("t11", "Glasses of water", repeat = "daily", count = 12, created = -18),
      task("t5", "Renew passport", due = null, created = -7),
      task("t6", "Read Atomic Habits", due = null, goal = books.id, created = -5),
      task("t7", "Call the bank", due = 1, created = -4),
      task("t8", "Book flights to Goa", due = 4, created = -4),
      task(
        "t9",
        "Gym",
        due = null,
        repeat = "weekly:TU,TH,SA",
        count = 2,
        created = -48,
      ),
      task("t16", "Pay rent", due = null, repeat = "monthly:19", created = -24),
      task("t10", "Weekly review", due = null, dueOn = nextSunday(), repeat = "weekly:SU", created = -1),
    )
  }

  /** Completed tasks: four one-offs, then one per book read. */
  private fun done() = listOf(
    task("t14", "Reply to Priya", due = 0, doneOn = 0, created = -1),
    task("t15", "Water the plants", due = null, doneOn = 0, created = -3),
    task("t12", "Book dentist", due = -1, doneOn = -1, created = -8),
    task("t13", "Send invoice", due = -2, doneOn = -2, created = -8),
  ) + BOOKS_READ.mapIndexed { i, (title, daysAgo) ->
    task("r$i", "Read $title", due = null, goal = books.id, doneOn = -daysAgo, created = -BOOKS_START)
  }

  /** One NeetCode completion on each of the past [NEET_PAST_DAYS] days, all but today. */
  private fun neetCodeDays() = (1..NEET_PAST_DAYS).map { Completion(id("t2"), today.minusDays(it.toLong()), 1) }

  /** One pushup completion on each of the [PUSHUP_DAYS]. */
  private fun pushupDays() = PUSHUP_DAYS.map { Completion(id("t3"), today.minusDays(it.toLong()), 1) }

  /** The next Sunday to come, never today. */
  private fun nextSunday() = today.with(TemporalAdjusters.next(DayOfWeek.SUNDAY))

  /** 10 am on the day [offset] days from [today]. */
  private fun at(offset: Long) = today.plusDays(offset).atTime(TEN_AM).atZone(zone).toInstant()

  /** The spec seed's prefixed task id for the seed-local [raw]. */
  internal fun id(raw: String) = TaskId("spec-$raw")

  /**
   * dueOn defaults to today plus due, and an explicit dueOn takes its place. doneOn and created
   * are day offsets turned into 10 am instants. created sets both createdAt and updatedAt, and
   * count becomes the task's target.
   */
  private fun task(
    raw: String,
    title: String,
    due: Long? = null,
    dueOn: LocalDate? = due?.let(today::plusDays),
    repeat: String? = null,
    goal: GoalId? = null,
    count: Int = 1,
    estimate: Int? = null,
    notes: String? = null,
    doneOn: Long? = null,
    created: Long,
  ) = Task(
    id = id(raw),
    title = title,
    notes = notes,
    dueOn = dueOn,
    repeat = Repeat.parse(repeat),
    goalId = goal,
    count = count,
    estimateMin = estimate,
    doneAt = doneOn?.let(::at),
    deletedAt = null,
    createdAt = at(created),
    updatedAt = at(created),
    version = 1,
  )

  /**
   * Goal ids take the same "spec-" prefix as task ids. createdAt and updatedAt fall on the start
   * day.
   */
  internal fun goal(
    raw: String,
    title: String,
    kind: GoalKind,
    target: Int,
    unit: String?,
    starts: Long,
    deadline: Long?,
    colour: String?,
  ) = Goal(
    id = GoalId("spec-$raw"),
    title = title,
    kind = kind,
    target = target,
    unit = unit,
    startsOn = today.plusDays(starts),
    deadline = deadline?.let(today::plusDays),
    archivedAt = null,
    createdAt = at(starts),
    updatedAt = at(starts),
    version = 1,
    colour = colour,
  )

  private companion object {
    // Every seeded instant falls at this time on its day.
    val TEN_AM = LocalTime.of(10, 0)

    /** The water tally: today's count and its daily target. */
    const val WATER_DONE = 5
    const val WATER = 12

    /** NeetCode 150: started [NEET_START] days ago, due in [NEET_END] days; 63 done, 8 behind. */
    const val NEET_START = 65L
    const val NEET_END = 73L
    // Must equal NEET_PAST_DAYS plus today's 2 on t2: 61 + 2 = 63, which is also t2's share.
    const val NEET_DONE = 63
    const val NEET_PAST_DAYS = 61
    const val NEET_BEHIND = 8
    // Fixed by hand, not computed. It matches 150 × 65 / 138 days ≈ 70.7 expected by now, and 70.7
    // − 63 = 7.7, shown as 8 behind.
    const val NEET_EXPECTED = 70.7
    const val INDIGO = "#6366f1"

    /** Exercise: a streak goal started [EXERCISE_START] days ago, without a deadline. */
    const val EXERCISE_START = 29L
    // Matches the five-day run 1 to 5 days ago in PUSHUP_DAYS; day 6 is missing, which ends it.
    // The exercise share is all 9 pushup days.
    const val STREAK = 5
    const val STREAK_TARGET = 30
    const val GREEN = "#22c55e"

    /** The card's count goal: its target, its total so far, and the daily MCQ counts behind it. */
    const val CARD_TARGET = 300
    // The two MCQ completions of [cardDays]: 25 + 28 = 53.
    const val CARD_DONE = 53
    // The daily target of both MCQ repeats; a full day in MCQ_DAYS is 40.
    const val MCQS = 40
    const val MCQS_TODAY = 25
    const val MCQS_YESTERDAY = 28
    const val VIOLET = "#8b5cf6"

    /** The reading goal, started [BOOKS_START] days ago; the books read and how many days ago. */
    const val BOOKS_START = 79L
    // Each entry becomes a done task r0, r1 and so on, with its own completion. The books goal's
    // done is the entry count, 4 of 12.
    val BOOKS_READ = listOf(
      "Deep Work" to 70L,
      "Range" to 65L,
      "The Pragmatic Programmer" to 29L,
      "Sapiens" to 24L,
    )
    const val BOOKS = 12
    const val AMBER = "#f59e0b"

    /** Days ago the pushups were done: a five-day run ending yesterday, then older scattered days. */
    val PUSHUP_DAYS = listOf(5L, 4L, 3L, 2L, 1L, 8L, 9L, 11L, 12L)

    /** NEET's daily MCQ counts, newest first starting today; zeros are days without any. */
    val MCQ_DAYS = listOf(25, 28, 40, 0, 40, 12, 40, 40, 33, 0, 40, 20, 40, 40, 8, 40, 0, 40, 40, 15, 40, 40)

    /** The weekdays of NEET's revision: Monday, Wednesday and Friday. */
    val REVISION_DAYS = setOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY)

    /** NEET: started [NEET_OPEN_START] days ago, due in [NEET_OPEN_DAYS] days. */
    const val NEET_OPEN_START = 21L
    // The 21 days before today hold each of Monday, Wednesday and Friday three times. That gives 9
    // revision days; dropping the newest leaves 8, whatever today's weekday.
    const val NEET_OPEN_DAYS = 172L
    const val PINK = "#ec4899"
    const val CYAN = "#06b6d4"
  }
}
